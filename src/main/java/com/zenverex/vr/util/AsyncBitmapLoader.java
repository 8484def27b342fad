/*
 * Loads a bitmap for a URL from three sources in turn: an in-memory map of soft references keyed
 * by the URL, then a file in a save folder named after the URL's last path segment, then an HTTP
 * GET on a background thread. Memory and disk hits are returned at once. A download returns null
 * straight away and later passes the bitmap, or null on an exception, to ImageCallBack.imageLoad
 * through a Handler. A downloaded image goes into the cache and is written to the folder as a
 * JPEG, so a later call can find it in memory or on disk.
 */
package com.zenverex.vr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class AsyncBitmapLoader {
	/**
	 * Keyed by the full URL. Soft references let the platform reclaim bitmaps under memory
	 * pressure, so a key that is present can still yield null.
	 */
	HashMap<String, SoftReference<Bitmap>> imageCache = null;
	/**
	 * Overwritten by each loadBitmap call with that call's folder argument.
	 */
	private String imgSaveFloder = "";

	/**
	 * Hands the caller's opaque imageView object back together with the downloaded bitmap, or with
	 * null.
	 */
	public interface ImageCallBack {
		public void imageLoad(Object imageView, Bitmap bitmap);
	}

	/**
	 * AsyncBitmapLoader构造方法
	 */
	public AsyncBitmapLoader() {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * AsyncBitmapLoader提供loadBitmap方法现在图片
	 * 
	 * @param imageView
	 * @param url(图片网址)
	 * @param imgSaveFloder(保存地址)
	 * @param back
	 * @return
	 */
	public Bitmap loadBitmap(final Object imageView, final String url, final String imgSaveFloder,
			final ImageCallBack back, int width, int height) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap bitmap = null;
		this.imgSaveFloder=imgSaveFloder;
		/* 查询缓存中是否存在此图片 */
		if (imageCache.containsKey(url)) {
			bitmap = imageCache.get(url).get();
			if (bitmap != null) {
				return bitmap;
			}
		} else {
			// The file name is the text after the last '/', so URLs ending in the same segment
			// share one file. The folder string is joined to the name directly, so it must end
			// with a separator.
			File floder = new File(imgSaveFloder);
			/* 查询文件中是否有此图片 */
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			if (!floder.exists()) {
				floder.mkdirs();
			}
			File[] files = floder.listFiles();
			int i = 0;
			if (files != null) {
				for (; i < files.length; i++) {
					/* if exit */
					if (fileName.equals(files[i].getName())) {
						// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
						final BitmapFactory.Options options = new BitmapFactory.Options();
						// The first pass only reads the image size into outWidth and outHeight,
						// without allocating pixels.
						options.inJustDecodeBounds = true;
						bitmap = null;
						try {
							BitmapFactory.decodeStream(
									new FileInputStream(imgSaveFloder
											+ fileName), null, options);
							final int badHeight = options.outHeight;
							final int badWidth = options.outWidth;
							// 计算inSampleSize
							int inSampleSize = 1;
							// inSampleSize grows by one until both scaled sides fit. For example,
							// a 1000x800 file with width=height=300 fails at 3 (333 is too wide)
							// and stops at 4, giving about 250x200. A zero or negative bound keeps
							// 1, which is full size.
							if (width > 0&&height>0) {
								while (badWidth / inSampleSize > width
										|| badHeight / inSampleSize > height) {
									inSampleSize++;
								}
							}
							// 第二次解析使用新的Options，按inSampleSize解码图片
							final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
							decodeOptions.inSampleSize = inSampleSize;
							decodeOptions.inPurgeable = true;
							decodeOptions.inInputShareable = true;
							FileInputStream fileInputStream = new FileInputStream(imgSaveFloder											+ fileName);
							bitmap = new WeakReference<Bitmap>(
									BitmapFactory.decodeStream(fileInputStream,
											null, decodeOptions)).get();
							fileInputStream.close();
							// A disk hit is returned synchronously without touching imageCache or
							// the callback.
							return bitmap;
						} catch (Exception e) {
							e.printStackTrace();
							// A read or decode error still ends the search with whatever bitmap
							// holds, normally null, and no download is started.
							return bitmap;
						}
					}

				}
			}
		}
		// new Handler() binds to the calling thread's Looper, so loadBitmap must run on a Looper
		// thread such as the main thread. imageLoad is then invoked on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				back.imageLoad(imageView, (Bitmap) message.obj);
			}
		};
		/* 若缓存和文件中都没有此图片，启线程从网络上下载图片，并保存到imgSaveFloder中 */
		new Thread() {
			
			public void run() {
				try {
					HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(
							url).openConnection();
					// Only the connect phase has a 3 s limit; no read timeout is set.
					httpURLConnection.setConnectTimeout(3000);
					httpURLConnection.setRequestMethod("GET");

					// A non-200 response sends no message, so the callback is not called in that
					// case.
					if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

						Bitmap bitmap = BitmapFactory
								.decodeStream(httpURLConnection
										.getInputStream());
						imageCache.put(url, new SoftReference<Bitmap>(bitmap));
						// The message goes out before the file write, so the callback can run
						// while the JPEG is still being saved.
						Message message = handler.obtainMessage(0, bitmap);
						handler.sendMessage(message);
						File floder = new File(imgSaveFloder);
						if (!floder.exists()) {
							floder.mkdirs();
						}
						File file = new File(imgSaveFloder
								+ url.substring(url.lastIndexOf("/") + 1));
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						try {
							FileOutputStream fileOutputStream = new FileOutputStream(file);
							// The image is saved as JPEG at quality 100 whatever the source
							// format, under the original file name.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
							fileOutputStream.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					// Any exception, including a connect failure, delivers null to the callback.
					Message message = handler.obtainMessage(0, null);
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		}.start();
		// Reached only when neither memory nor disk had the image: the caller gets null now and
		// the image later through the callback.
		return bitmap;
	}
}
