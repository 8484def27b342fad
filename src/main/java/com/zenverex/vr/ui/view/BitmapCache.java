/*
 * Volley image cache that keeps decoded bitmaps in a memory LRU and mirrors them as JPEG files in
 * the folder given at construction. getBitmap tries memory first, then a file named after the
 * URL's last path segment, putting a decoded hit into memory. putBitmap stores in memory and
 * writes that file. Both create the folder when it is missing.
 */
package com.zenverex.vr.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.zenverex.d.metadata.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> mCache;
	private Context mContext;
	private String imgSaveFloder = "/sdcard";

	public BitmapCache(Context context,String saveFloder) {
		mContext = context;
		imgSaveFloder = saveFloder;
		// The budget is in bytes, one eighth of the maximum heap: a 256 MB heap gives 32 MB.
		int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts each bitmap as row bytes times height, so entries are weighed in the same
				// byte units as the limit.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}
  
	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		if (mCache.get(url) != null) {
			DebugLog.log("bitmapcache", "use memory");
			bitmap = mCache.get(url);

		}else{
			// The file name is the text after the last '/', so "a/b/icon.png" maps to "icon.png"
			// and two URLs ending in the same name share one file.
			String localFileName = url.substring(url.lastIndexOf("/")+1);
			File floder = new File(imgSaveFloder);
			if(!floder.exists()){
				floder.mkdirs();
			}

			File[] files = floder.listFiles();
			/**** 如果本地文件存在，则从本地文件系统中读取 ******/
			if(files != null){ //目录无法读取时，files为null
				int i=0;
				// Linear scan of the folder listing; i equals files.length when no name matched.
				for(i=0;i<files.length;i++){
					if(localFileName.equals(files[i].getName())){
						break;
					}
				}

				if(i<files.length){
					DebugLog.log("bitmapcache", "use local file");
					try {

						// The path is the folder string and the name joined directly, so the
						// folder value needs its trailing separator.
						InputStream fis = new FileInputStream(imgSaveFloder+localFileName);
						bitmap = BitmapFactory.decodeStream(fis);
						fis.close();

						if (bitmap != null) {
							mCache.put(url, bitmap);
						}

					} catch (Exception e) {
						// On a read or decode error the bitmap stays null and is returned as a
						// miss.
						e.printStackTrace();

					}
					DebugLog.log("bitmapcache", "file system-->before return"+(bitmap != null?"not null":"null"));
					return bitmap;
				}
			}

			bitmap = mCache.get(url);
			

		}
		
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
		String localFileName = url.substring(url.lastIndexOf("/")+1);
		File floder = new File(imgSaveFloder);
		if(!floder.exists()){
			floder.mkdirs();
		}

		File localImage = new File(imgSaveFloder+localFileName);
		if (!localImage.exists()) { // 判断文件是否存在
			try {
				localImage.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		FileOutputStream fout;
		try {
			fout = new FileOutputStream(localImage);
			// Written as JPEG at quality 85, which keeps no alpha channel.
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, fout);
			fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		

	}

}
