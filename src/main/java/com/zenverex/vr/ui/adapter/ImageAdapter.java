/*
 * Builds gallery items, each a remote image scaled to a height limit with a faded mirror
 * reflection underneath. createReflectedImages starts one load per URL, and each loader callback
 * calls initimage. initimage renders the reflected bitmap, wraps it in a sized ImageView and
 * stores it in the mImages slot for its index. getView and getItem return those stored views
 * directly, so a slot stays null until its load has started, and it is replaced when the real
 * image arrives.
 */
package com.zenverex.vr.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.vr.R;
import com.zenverex.vr.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {
	Context mContext;
	private final float maxHeight;
	private final float maxWidth;
	public List<String> imgs;
	public List<Map<String, String>> list;
	private ImageView[] mImages;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Each item is limited to a quarter of the given width and a third of the given height, with
	 * integer division done first; 1080 by 1920 gives 270 by 640. Each URL is wrapped in a map
	 * under "image", and the view array is sized to match.
	 */
	public ImageAdapter(Context context, List<String> imgs, int width, int height) {
		this.imgs = imgs;
		mContext = context;
		maxWidth = width / 4;
		maxHeight = height / 3;
		list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < imgs.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("image", imgs.get(i));
			list.add(map);
		}

		mImages = new ImageView[list.size()];

	}

	/**
	 * Each callback captures its own index, so results land in the right slot whatever order the
	 * loads finish in. Start and failure both install the default_screen_bg placeholder, and
	 * failure also shows net_error. Only completion calls notifyDataSetChanged. The method returns
	 * true in every case.
	 */
	public boolean createReflectedImages() {
		for (int i = 0; i < list.size(); i++) {
			final int index = i;
			imageLoader.loadImage(
					"http://img.gamestore.example"
							+ StringUtil.setUrlBig(list.get(i).get("image")),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							initimage(index,BitmapFactory
									.decodeResource(mContext.getResources(),
													R.drawable.default_screen_bg));
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							initimage(index,BitmapFactory
									.decodeResource(mContext.getResources(),
													R.drawable.default_screen_bg));
							DownloadPathPreferences.showMessage(mContext,
									R.string.net_error);

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap bitmap) {
							initimage(index,bitmap);
							notifyDataSetChanged();

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
		return true;
	}

	/**
	 * Scales the bitmap so its height equals maxHeight, recycling the source when createBitmap
	 * returned a new bitmap. It then takes the lower half of the scaled image, flipped vertically,
	 * as the reflection.
	 */
	final void initimage(int index,Bitmap bitmap) {
		final int reflectionGap = 4;
		// 下的步骤是生成倒影，后半部完全透明背景部着色桉射器
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale1 = (float) maxHeight / (float) height;

		Matrix matrix = new Matrix();
		matrix.postScale(scale1, scale1);// 此处可以控开原图的显示比例
		Bitmap last = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		if (last != bitmap) {
			bitmap.recycle();
		}
		int w = last.getWidth();
		int h = last.getHeight();

		Matrix matrix2 = new Matrix();
		matrix2.preScale(+1.0f, -1.0f); // 画正倒的分界线的上下：- ：正+:倒

		Bitmap dw = Bitmap.createBitmap(last, 0, h / 2, w, h / 2, matrix2,
				false);// 控所倒影区域的大小

		// The output is only 4/3 of the scaled height, so the reflection is clipped. For h of 300
		// the canvas is 400 tall, the gap fills rows 300 to 303, and only rows 304 to 399 of the
		// 150-row reflection show.
		Bitmap bitmapWithReflection = Bitmap.createBitmap(w,
				h + h / 3, Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(last, 0, 0, null);
		// 画出下边间隔
		Paint defaultPaint = new Paint();
		canvas.drawRect(0, h, w, h + reflectionGap, defaultPaint);

		canvas.drawBitmap(dw, 0, h + reflectionGap, null);

		Paint paint = new Paint();
		// DST_IN keeps the pixels already drawn but multiplies their alpha by the gradient. This
		// fades everything from row h downward from alpha 0x70 to fully transparent.
		LinearGradient shader = new LinearGradient(0, last.getHeight(), 0,
				bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff,
				0x00ffffff, Shader.TileMode.CLAMP);// 此处是生成着色桉射器。0x70ffffff是起始颜色，0x00ffffff是终止颜色，起始应该从底了部出开始(起始越淡)，渐变到透明色。
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, h, w, bitmapWithReflection.getHeight()
				+ reflectionGap, paint);
		ImageView i1 = new ImageView(mContext);

		i1.setImageBitmap(bitmapWithReflection);
		// 获取imageView想要显示的宽和高
		double dWidth = (double) width * (double) scale1;
		// The layout height is 1.5 times the scaled height plus the gap, which is taller than the
		// bitmap, and CENTER_INSIDE fits the bitmap within it. For example, with maxWidth 270 and
		// maxHeight 360, a 400x300 source gives scale 1.2 and a size of 480 by 544. The width
		// check then multiplies both by 0.5625, giving 270 by 306, which is within both limits.
		double dHeight = (double) h * 3 / 2 + reflectionGap;
		// Scales both dimensions down in proportion, so neither exceeds its maximum, before setting
		// the layout size.
		if (dWidth > maxWidth) {
			double sacle = maxWidth / dWidth;
			dWidth = maxWidth;
			dHeight = dHeight * sacle;
			if (dHeight > maxHeight) {
				sacle = maxHeight / dHeight;
				dHeight = maxHeight;
				dWidth = dWidth * sacle;
			}
		}

		if (dHeight > maxHeight) {
			double sacle = maxHeight / dHeight;
			dHeight = maxHeight;
			dWidth = dWidth * sacle;
			if (dWidth > maxWidth) {
				sacle = maxWidth / dWidth;
				dWidth = maxWidth;
				dHeight = dHeight * sacle;
			}
		}
		i1.setLayoutParams(new Gallery.LayoutParams((int) dWidth, (int) dHeight));
		i1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		i1.setTag(index);
		
		mImages[index++] =i1;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Halves the scale for each step of distance, ignoring sign: offset 0 gives 1, ±1 gives 0.5
	 * and ±2 gives 0.25.
	 */
	public float getScale(boolean focused, int offset) {
		/* Formula: 1 / (2 ^ offset) */
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mImages[position];
	}
}
