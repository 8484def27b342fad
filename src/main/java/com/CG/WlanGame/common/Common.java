/*
 * Process-wide static holder for the Android Context and a lazily created BusinessCenter. It also
 * provides debug logging, gated by a flag that starts false, and a device identifier lookup.
 * setContext must run before GetMachineCode, which reads the stored context.
 */
package com.CG.WlanGame.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.CG.WlanGame.business.BusinessCenter;

public class Common {
	//程序上下文
	private static Context myContext = null;
	
	public static void setContext(Context context)
	{
		myContext = context;
	}
	
	public static Context getContext()
	{
		return myContext;
	}
	//逻辑中心
	private static BusinessCenter myCenter = null;
	
	public static BusinessCenter getBusinessCenter()
	{
		if(myCenter == null)
		{
			myCenter = new BusinessCenter();
		}
		return myCenter;
	}
	
	/**
	 * Expects a center to exist; it exits that center and drops both the center and the context,
	 * so the next getBusinessCenter builds a fresh one.
	 */
	public static void clearBusinessCenter()
	{
		myCenter.exitSDK();
		myCenter = null;
		myContext = null;
	}
	
	//运行环境
	private static boolean ShowDebug = false;
	public static void LogDebug(String msg)
	{
		if (ShowDebug)
		{
			Log.d("CGWlan",msg);
		}
	}
	public static String GetMachineCode(){
		TelephonyManager tm = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
		String strMachine = tm.getDeviceId();
		// When no device ID is available, falls back to the Wi-Fi MAC address, then to the fixed
		// string "Android" if that is null or empty.
		if(strMachine==null) {
			WifiManager wm = (WifiManager)myContext.getSystemService(Context.WIFI_SERVICE);
			strMachine = wm.getConnectionInfo().getMacAddress();
			if(strMachine==null) {
				strMachine = "Android";
			}else if(strMachine.length()==0) {
				strMachine = "Android";
			}
		}
		return strMachine;
	}
}
