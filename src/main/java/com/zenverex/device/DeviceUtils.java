/*
 * Helpers for external input devices, built on the key settings that EmuKeyUtils holds. A shell
 * getprop query decides whether the sensor SDK property is set and reads its version.
 * findDeviceIndex maps an event's device to one of four slots using the stored names, marks and
 * ids. saveDevice writes a device into a slot and persists the name and mark arrays.
 */
package com.zenverex.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.zenverex.emu.utils.EmuKeyUtils;
import com.yunos.tv.exdeviceservice.IEvent;
import com.yunos.tv.exdeviceservice.client.EXDevice;
import com.yunos.tv.exdeviceservice.client.EXDeviceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceUtils extends EmuKeyUtils {
	public static boolean isAliDevice(){
		try {
		    // Any failure in starting the process or reading its output makes the method return
		    // false.
		    java.lang.Process process = Runtime.getRuntime().exec("getprop ro.aliyun.sensorsdkversion");
		    InputStream inputStream = process.getInputStream();
		    try {
		    int availableSize;
		    // wait until the property output can be read
		    while ((availableSize = inputStream.available()) == 0);
		    // Only the bytes available at the moment the wait ends are read.
		    byte[] exec = new byte[availableSize];
		    inputStream.read(exec);
		    // More than one character counts as set, so output that is only a single line break
		    // means the property is absent.
		    return  (new String(exec)).length() > 1;
		    } finally {
		        process.destroy();
		        inputStream.close();
		    }
		} catch (Exception e) {
			return false;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static float getSensorSdkVersion() {
		String sensorsSdk = "";
		try {
			java.lang.Process process = Runtime.getRuntime().exec("getprop ro.aliyun.sensorsdkversion");
	        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
	        try {
	        String temp;
	        while ((temp = reader.readLine()) != null) {
	            sensorsSdk += temp; 
	        }
	        } finally {
	            process.destroy();
	            reader.close();
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		// Output lines are joined without separators, and no output gives 0.
		return sensorsSdk.isEmpty()?0.0f : Float.parseFloat(sensorsSdk);
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static int findDeviceIndex(IEvent event){

		int index = -1;
		int deviceId = event.getDeviceId();
		EXDevice exDevice = EXDeviceManager.getInstance().getDevice(
				deviceId);  
		if (exDevice != null) {
			// Slots are matched by name below level 16 and by the longer mark from 16 on.
			if(SDK_VER<16){
				for (int j = 0; j < 4; j++) {
					index = j;
					if(!DEVICE_NAME[j].equals("none")&&DEVICE_NAME[j].equals(getDeviceName(exDevice))) {
						// A slot already bound to an id accepts only that id. An unbound slot (id
						// -1) is claimed by the first matching device. For example, with slots 0
						// and 1 both named "X" and slot 0 bound to id 5, device 7 skips slot 0 and
						// binds slot 1.
						if(DEVICE_ID[j]!=-1) {
							if(DEVICE_ID[j]==exDevice.getDeviceId()) return index;
						} else if(DEVICE_ID[j]==-1) {
							setDeviceID(j, exDevice.getDeviceId());
							return index;
						}
					}
				}
			} else if(SDK_VER>=16){
				for (int j = 0; j < 4; j++) {
					index = j;
					if(!DEVICE_MARK[j].equals("-1")&&DEVICE_MARK[j].equals(getDeviceMark(exDevice))) {
						if(DEVICE_ID[j]!=-1) {
							if(DEVICE_ID[j]==exDevice.getDeviceId()) return index;
						} else if(DEVICE_ID[j]==-1) {
							setDeviceID(j, exDevice.getDeviceId());
							return index;
						}
					}
				}
			}
			// known device without a matching slot falls back to the first one
			index = 0;
		}
		// An event whose device the manager cannot find returns -1.
		return index;
	}
	
	public static String getDeviceName(EXDevice paramEXDevice){
		return paramEXDevice.getVendorName() + paramEXDevice.getProductName();
	}
	
	/**
	 * Parts are joined with no separator, so vendor "A", product "Pad" and ids 1 and 23 give
	 * "APad123".
	 */
	public static String getDeviceMark(EXDevice paramEXDevice){
		return getDeviceName(paramEXDevice)
				+ paramEXDevice.getVendorId()
				+ paramEXDevice.getProductId();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void saveDevice(Context context,EXDevice paramEXDevice,int index){
		String[] deviceName = DeviceUtils.loadDeviceNames(context);
		String[] deviceMark = DeviceUtils.loadDeviceMarks(context);
		// Indexes outside 0 to 3 save nothing. A null device with a valid index re-saves the
		// loaded arrays unchanged.
		if(index>=0&&index<=3){
			if ((paramEXDevice != null)) {
				deviceName[index]=getDeviceName(paramEXDevice);
				DEVICE_ID[index]=paramEXDevice.getDeviceId();
				// Marks are updated only from level 16 on, the level at which findDeviceIndex
				// matches by mark.
				if(Build.VERSION.SDK_INT>=16){
					deviceMark[index]=getDeviceMark(paramEXDevice);
				}
			}
			DeviceUtils.saveDeviceNames(context, deviceName);
			DeviceUtils.saveDeviceMarks(context, deviceMark);
		}
	}
}
