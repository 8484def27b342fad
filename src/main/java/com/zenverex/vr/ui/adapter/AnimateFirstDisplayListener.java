/*
 * Fades an image in over 500 ms the first time each URI finishes loading into a view, and shows it
 * without animation after that. Shown URIs are kept in one static synchronized list shared by
 * every instance, so an image faded in by one adapter is not faded again by another.
 */
package com.zenverex.vr.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	private ImageView imageView;

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView mImageView) {
		imageView = mImageView;
	}

}
