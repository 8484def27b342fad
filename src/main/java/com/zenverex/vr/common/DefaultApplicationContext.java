/*
 * Sets up app-wide services when the process starts: the shared Universal Image Loader, the
 * CrashHandler and the app's external files directory. It also holds state that other screens read
 * and write through this Application object: the hand key list, the virtual-handset flag, and the
 * MAC, name and connected flag of the SPP link.
 */
package com.zenverex.vr.common;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenverex.device2.HandKeyEntry;
import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.d.metadata.AppPaths;
import com.zenverex.vr.excepiton.CrashHandler;

import java.io.File;
import java.util.ArrayList;

public class DefaultApplicationContext  extends Application{
	public ArrayList<HandKeyEntry> handKeyList = new ArrayList<HandKeyEntry>();
	private boolean isVirtualHandsetLinded = false;

	public boolean isVirtualHandsetLinded() {
		return isVirtualHandsetLinded;
	}

	public void setVirtualHandsetLinded(boolean isVirtualHandsetLinded) {
		this.isVirtualHandsetLinded = isVirtualHandsetLinded;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());

		// 创建外部文件目录
		getApplicationContext().getExternalFilesDir("ZenveRex");

	}

	public static void initImageLoader(Context context) {
		String cachepath;
		// If external storage is readable, the fixed AppPaths icon cache is used. Otherwise the
		// path is built as <root>/ZenveRex/Cache/Icon/ under the work path, with the trailing
		// separator included.
		if (Environment.getExternalStorageDirectory().canRead()) {
			cachepath = AppPaths.ICON_CACHE_DIR;
		} else {
			cachepath = WorkPathStore.getRootPath(context) + File.separator
					+ "ZenveRex" + File.separator + "Cache"+ File.separator + "Icon"+ File.separator;
		}

		// 缓存文件的目录
		File cacheDir = new File(cachepath);
		// Decoded images kept in memory are limited to 480x320, and 3 loader threads run at
		// priority NORM_PRIORITY-2 (5-2=3). Memory keeps one size per image through weak
		// references the GC can reclaim, and disk caching in cacheDir has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 320)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiskCache(cacheDir)).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	private String SppMac;
	private String SppName;
	/**
	 * A boxed Boolean that starts false; the setter accepts null, and the getter then returns
	 * null, which throws if unboxed.
	 */
	private Boolean IsSPPconnect = false;
	public Boolean getIsSPPconnect() {
		return IsSPPconnect;
	}
	public void setIsSPPconnect(Boolean isSPPconnect) {
		IsSPPconnect = isSPPconnect;
	}
	
	public String getSppMac() {
		return SppMac;
	}
	public void setSppMac(String sppMac) {
		SppMac = sppMac;
	}
	public String getSppName() {
		return SppName;
	}
	public void setSppName(String sppName) {
		SppName = sppName;
	}

	
	
}
