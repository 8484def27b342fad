package com.zenverex.emu.common;

import android.graphics.Bitmap;

public class BitmapUtilities {
	/** The bitmap scaled to width x height; null stays null. */
	public static Bitmap getBitmapThumbnail(Bitmap bitmap, int width, int height) {
		if (bitmap == null)
			return null;
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
