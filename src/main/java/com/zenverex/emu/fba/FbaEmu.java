/*
 * Bridges Java code to a native emulator library and adds a few Java-side helpers around it. The
 * library loads when the class initialises, and every native method after that depends on it.
 * getSignMD5 hashes the app's first signing signature into a hex string. getIpsPaths gathers patch
 * files for a game. getMaxPlayer and getBtnCount read values from the native getRomInfo call and
 * write them into the static flags of AppConfig and GameConfig, which other code then reads.
 */
package com.zenverex.emu.fba;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;

import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.afba.GameConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FbaEmu {
	static {
		// This runs once, at class initialisation, so it comes before any native call; if it
		// fails, the class cannot be used at all.
		System.loadLibrary("main");
	}
	
	public static int CONTROL_TYPE_STATUS = 1;
	
	public static int CONTROL_CMD_RESUME = 1;
	public static int CONTROL_CMD_RESET = 2;
	public static int CONTROL_CMD_STOP = 3;
	
	public static String getSignMD5(Context context) {
		return getPackSignMd5(context);
	}
	
	private static String getPackSignMd5(Context context) {
		// The value stays empty if anything below throws, for example when the signatures array is
		// empty and indexing it fails.
		String md5Value = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);  
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");  
		    Signature[] signatures = packageInfo.signatures;
		    InputStream in = new ByteArrayInputStream(signatures[0].toByteArray()); 
			X509Certificate cert = (X509Certificate) cf.generateCertificate(in);  
	        // Only the first signature's character form is hashed, trimmed of surrounding
	        // whitespace.
	        String s = signatures[0].toCharsString().trim();
		    md5Value = MD5(s);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return md5Value;
	}
	
	/**
	 * Returns a 32-character lowercase hex MD5 of the text, or an empty string if the MD5
	 * algorithm cannot be obtained.
	 */
	private static String MD5(String text){
		
		MessageDigest msgDigest = null;

		try {
			msgDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		/* 每个字符只取低 8 位 */
		char[] charArray = text.toCharArray();
		byte[] byteArray = new byte[charArray.length];
		
		for(int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte)charArray[i];
		
		byte[] md5Bytes = msgDigest.digest(byteArray);
		
		int  hashCode;
		StringBuffer hexValue = new StringBuffer();
		for(int i = 0; i < md5Bytes.length; i++){
			// Masking turns a negative Java byte into its unsigned value, so -1 becomes 255 and
			// prints as "ff".
			hashCode = ((int) md5Bytes[ i ]) & 0xFF;  
			
	        // Without this pad, a byte such as 10 would print as "a" rather than "0a", and the hex
	        // string would come out shorter than 32 characters.
	        if(hashCode < 16) hexValue.append("0"); 
		
	        hexValue.append(Integer.toHexString(hashCode));
		}
	    
	    return hexValue.toString();
	}
	
	/**
	 * Raw Comparator that casts both sides to String, so it only works on String lists and orders
	 * them the way String.compareTo does.
	 */
	public static class SortComparator implements Comparator {
	    @Override
	    public int compare(Object source, Object target) {
	    	return ((String)source).compareTo((String)target);
	    }
	}
	
	public static ArrayList<String> getIpsPaths(String gameName) {		
		// No separator is inserted, so AppConfig.IPS_PATH must already end with one for this to
		// name a subdirectory.
		String ipsDir = AppConfig.IPS_PATH + gameName;
		File fdir = new File(ipsDir);
		File files[] = fdir.listFiles();
		ArrayList<String> list=new ArrayList<String>();
		// listFiles gives null when the directory is missing or unreadable, and in that case an
		// empty list is returned.
		if(files != null) {
			for (File f : files) {
				if (f.isFile() && f.getPath().endsWith(".dat")){
					list.add(f.getPath());	
				}
			}
		}
		
		// The sort is case-sensitive lexicographic, so "B.dat" comes before "a.dat".
		Collections.sort(list, new SortComparator());
		
		return list;
	}
	
	public static int getMaxPlayer(String rompath) {
		// Whatever getRomInfo returns for type 4 is treated as the player count, and any value
		// above 1 turns on the player button.
		int maxPlayer = getRomInfo(rompath, 4);
		
		if(maxPlayer > 1) {
			AppConfig.bShowPlayerBtn = true;
		}else{
			AppConfig.bShowPlayerBtn = false;
		}
		
		return maxPlayer;
	}
	
	public static int getBtnCount(String rompath) {
		int count = getRomInfo(rompath, 5);
		
		// Out-of-range counts fall back to 6, so a result of 0 or 9 shows all six keys.
		if(count <=0 || count > 6)
			count = 6;
		
		// For example, a count of 3 shows keys a, b and c and hides keys d, e and f; key a is
		// always shown after the clamp above.
		GameConfig.akeyShow = count > 0 ? true : false;
		GameConfig.bkeyShow = count > 1 ? true : false;
		GameConfig.ckeyShow = count > 2 ? true : false;
		GameConfig.dkeyShow = count > 3 ? true : false;
		GameConfig.ekeyShow = count > 4 ? true : false;
		GameConfig.fkeyShow = count > 5 ? true : false;
		
		return count;
	}
	
	public static native int unloadRom();
	public static native int coreLoop(int buttonA);
	public static native int soInit(int width, int height, String romPath, String savePath, Context context);
	public static native int init(int flags);
	public native static int setKeyState(int keycode, int down);
	public native static int loadRom(String name, Context context);
	public native static int readByte(int offset);
	public native static int setSoundEnable(int enable);
	public native static int drawGL();
	public native static int drawGLVR(int eye, int enableDistortion);
	public native static int drawBmp(Bitmap bmp);
	public native static int getVideoWidth();
	public native static int getVideoHeight();
	public native static int saveState(String strSaveStatePath);
	public native static int loadState(String strLoadStatePath);
	public native static int cheatEnable(int ncheat, int nStatus);
	public native static int getCheatOptionCount(int ncheat);
	public native static String getCheatOptionName(int ncheat, int noption);
	public native static String getDrvInfo(int nindex, int ninfo);
	public native static String getRomText(String romFile, int index, int type);
	public native static int getRomInfo(String romFile, int type);
	public native static int ipsInit(int ninit);
	public native static int addIpsPatch(String strPatchFile);
	public native static int enableIpsPatch(int nindex);
	public native static String getIpsPatchDesc(String strPatchFile);
	public native static int deinit();
	public native static int setControl(int type, int cmd);
	public native static int setGLQuality(int mode);
	public native static int toggleSprint(int key);
}
