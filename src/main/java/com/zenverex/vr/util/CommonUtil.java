/*
 * Groups unrelated static helpers: app version lookup, date parsing and formatting, elapsed-time
 * text, string and file-name checks, keyboard hiding, network state, list de-duplication, external
 * storage discovery, and reading a file into a String. The methods share no state and can be
 * called in any order.
 */
package com.zenverex.vr.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonUtil {
	/**
	 * 获取代码版本号
	 * 
	 */
	public static String getAppVersionName(Context context) {
		// Any exception, not only NameNotFoundException, yields an empty string.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 通过时间格式字符串yyyy-MM-dd HH:mm:ss，将其转换为时间戳
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date strToDateLong(String strDate) {
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		// The ParsePosition form returns null instead of throwing when the text does not match,
		// and it ignores any text after the matched pattern.
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	/**
	 * 将时间戳转化为时间格式字符串yyyy-MM-dd HH:mm:ss
	 */
	@SuppressLint("SimpleDateFormat")
	public static String dateToStrLong(java.util.Date dateDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(dateDate);
		return dateString;
	}

	@SuppressLint("SimpleDateFormat")
	public static String LongTimeToStr(long ms) {
		SimpleDateFormat formatter = new SimpleDateFormat("s秒前");
		// The thresholds are strict: exactly 60000 ms still uses s秒前 and prints 0秒前, and exactly
		// 3600000 uses m分s秒前 and prints 0分0秒前.
		if (ms > 3600000) {
			formatter = new SimpleDateFormat("H小时m分s秒前");
		} else if (ms > 60000) {
			formatter = new SimpleDateFormat("m分s秒前");
		}
		// The duration is formatted as a wall-clock time in the default time zone after adding 16
		// hours. In a UTC+8 zone the hour field then starts at 0, so 3700000 ms prints 1小时1分40秒前.
		// Hours wrap at 24 because H runs from 0 to 23.
		ms = ms + 3600000L * 16;
		String dateString = formatter.format(new Date(ms));

		return dateString;
	}

	public static boolean checkEndsWithInStringArray(String checkItsEnd,
			String[] fileEndings) {
		// Returns on the first matching suffix. An empty array gives false, and an empty suffix
		// matches any string.
		for (String aEnd : fileEndings) {
			if (checkItsEnd.endsWith(aEnd))
				return true;
		}
		return false;
	}
    
    /** 
     * 隐藏软键盘方法
     */
    public static void hideInput(Context context){
    	// The context must be an Activity or the cast throws ClassCastException. With no focused
    	// view, nothing is done.
    	if(((Activity) context).getCurrentFocus() != null){  
    	    InputMethodManager inputmanger = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);  
    	    inputmanger.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
    	}
    }
    
    public static boolean isNetworkAvailable(Activity activity)   
    {   
        Context context = activity.getApplicationContext();   
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）   
        ConnectivityManager connectivityManager = (ConnectivityManager) context   
                .getSystemService(Context.CONNECTIVITY_SERVICE);   
        if (connectivityManager == null)   
        {   
            return false;   
        }   
        else   
        {   
            // 获取NetworkInfo对象   
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();   
   
            if (networkInfo != null && networkInfo.length > 0)   
            {   
                // Any network in the CONNECTED state is enough; networks that are connecting or
                // suspended are ignored.
                for (int i = 0; i < networkInfo.length; i++)   
                {   
                    // 判断当前网络状态是否为连接状态   
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)   
                    {   
                        return true;   
                    }   
                }   
            }   
        }   
        return false;   
    }
	 
    // 去除HashSet中重复元素
    @SuppressWarnings({ "rawtypes", "unchecked" })
	private static HashSet com(HashSet al) {
		// Copies every element of the given set into a new HashSet and returns it, leaving the
		// argument unchanged.
		HashSet originalHashSet = al;
		HashSet newHashSet = new HashSet();
		Iterator it = originalHashSet.iterator();
		while (it.hasNext()) {
			Object element = it.next();
			if (!newHashSet.contains(element))
				newHashSet.add(element);
		}
		return newHashSet;
	}

	// 去除ArrayList中重复元素
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void RemoveDupElememt(List list) {
		// De-duplicates in place using equals and hashCode. The HashSet loses the original order,
		// so [b, a, b] becomes a and b in hash order.
		HashSet h = new HashSet(list);
		list.clear();
		list.addAll(h);
	}	
	
	/** 获取文件扩展名(不带点) */
	public static String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			// Uses the last dot: a.b.png gives png. A name with no dot, or one ending in a dot
			// such as file., is returned whole, and null is returned as is.
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	public static boolean isPictureFile(String fileUrl) {
		if ((fileUrl == null) || (fileUrl.length() == 0))
			return false;
		String extName;
		String[] exts = { "jpg", "jpeg", "png", "bmp" };
		// Because a name with no dot comes back whole, the bare string jpg counts as a picture.
		// The match is case-sensitive, so x.JPG and x.png?v=1 do not count.
		extName = getExtensionName(fileUrl);
		int i;
		for (i = 0; i < exts.length; i++) {
			if (extName.equals(exts[i]))
				break;
		}
		return (i < exts.length);
	}

	public static boolean isStringListContains(List<String> lst, String item,
			boolean isSensitive) {
		// A null or empty list or a null item gives false. Otherwise the loop stops at the first
		// match, exact or case-insensitive depending on isSensitive.
		if ((lst == null) || (lst.size() == 0) || (item == null))
			return false;
		boolean bRet = false;
		for (int i = 0; i < lst.size(); i++) {
			if (isSensitive)
				bRet = lst.get(i).equals(item);
			else
				bRet = lst.get(i).equalsIgnoreCase(item);
			if (bRet)
				break;
		}
		return bRet;
	}
	
	/** 获取SD卡目录 */
	@SuppressWarnings("resource")
	public static String getSdCardPath() {
		String sdCardPath;
		try {
			// First source: a dev_mount line in the vold.fstab table with at least five
			// space-separated tokens whose second token is sdcard. Its third token is returned if
			// that path exists and is writable.
			BufferedReader br = new BufferedReader(new FileReader("/system"
					+ "/etc/vold.fstab"));
			while (br.ready()) {
				String line = br.readLine().trim();
				if (line.startsWith("dev_mount")) {
					String[] subTokens = line.split(" ");
					if (subTokens.length >= 5 && subTokens[0].equals("dev_mount")
							&& subTokens[1].equals("sdcard")) {
						br.close();
						sdCardPath = subTokens[2];
						if (fileIsExists(sdCardPath)){
							if(new File(sdCardPath).canWrite())
								return subTokens[2];
						}
					}
				}
			}
		} catch (Exception e) {
			// The environment fallback runs only when reading the table throws, for example when
			// the file is absent. A table that reads fine but has no usable line goes straight to
			// the external storage directory below.
			sdCardPath = "";
			String secondaryPath;
			Map<String, String> env;
			env = System.getenv();
			if (env.containsKey("SECONDARY_STORAGE")) {
				// SECONDARY_STORAGE may list several paths separated by ':'. Only the first is
				// used, and it is preferred over EXTERNAL_STORAGE.
				secondaryPath = env.get("SECONDARY_STORAGE").split(":")[0];
				sdCardPath = secondaryPath;
			} else if (env.containsKey("EXTERNAL_STORAGE")) {
				secondaryPath = env.get("EXTERNAL_STORAGE");
				sdCardPath = secondaryPath;
			}
			if (fileIsExists(sdCardPath)) {
				if(new File(sdCardPath).canWrite())
					return sdCardPath;
			}
		}
		// Last resort is the platform's external storage directory. If it does not exist, the
		// first sibling in its parent folder that is writable and exists is returned; otherwise
		// the result is an empty string.
		sdCardPath = Environment.getExternalStorageDirectory().getPath();
		if (!fileIsExists(sdCardPath)) {
			File fileSdCardPath = Environment.getExternalStorageDirectory();
			if(fileSdCardPath != null){
				File parentFilePath = fileSdCardPath.getParentFile();
				File[] fs = parentFilePath.listFiles();
				for(int j=0; j<fs.length; j++){
					if(fs[j].canWrite()){
						if(fileIsExists(fs[j].getPath())){
							return fs[j].getPath();
						}
					}
				}
			}
			sdCardPath = "";
		}
		return sdCardPath;
	}

	public static boolean fileIsExists(String path){
		File f=new File(path);
		return f.exists();
	}
	
	/**
	 * Returns the whole file as a String, decoding each 1024-byte chunk with the platform default
	 * charset. A missing path or a directory throws FileNotFoundException.
	 */
	public static String FileInputStream(String fileSaveUrl) throws IOException{
		final int BUFFER_SIZE = 1024;
		StringBuffer data = new StringBuffer();
        byte[] buf=new byte[BUFFER_SIZE];
        int len=0;
        File f=new File(fileSaveUrl);
    	if(f.exists()&&!f.isDirectory()){
    		FileInputStream stream=new FileInputStream(f);
    		while((len=stream.read(buf,0,BUFFER_SIZE))!=-1){
    			data.append(new String(buf,0,len));
    		}
    		return data.toString();
    	}
    	else{
    		throw new FileNotFoundException();
    	}
	}
}
