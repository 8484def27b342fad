/*
 * Resolves a display name for a game controller in two parallel ways: one for Android
 * `InputDevice` objects and one for `EXDevice` objects from `EXDeviceManager`. Each call loads a
 * `BaseInfo` key-assignment table from shared preferences if it is not cached yet. It then
 * rebuilds a static list of all current controllers and renames each one through the table, first
 * by device name and then by hexadecimal product and vendor ids. Equal names are numbered with a
 * "#n" suffix before the requested device is looked up. `SetContext` must be called before
 * lookups, or `baseInfo` stays null and raw device names are returned.
 */
package com.zenverex.vr.startgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.InputDevice;

import com.zenverex.device2.DeviceMapping;
import com.zenverex.device2.InputDeviceInfo;
import com.zenverex.device2.InputDeviceManager;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.BaseInfo;
import com.zenverex.vr.util.StringUtil;
import com.yunos.tv.exdeviceservice.client.EXDevice;
import com.yunos.tv.exdeviceservice.client.EXDeviceManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcessControllerName {
	
	/**
	 * Cleared and refilled on every `getControllerName` call; it holds only the result of the
	 * latest scan.
	 */
	private static ArrayList<ControlData> allControllerList = new ArrayList<ControlData>();
	private static Context context;
	private static ArrayList<ControlDataAli> allControllerListALi = new ArrayList<ControlDataAli>();
	/**
	 * Parsed from the "baseinfo" JSON preference the first time a context is available. Once set,
	 * this class does not reload it.
	 */
	private static BaseInfo baseInfo;
	
	public static void SetContext(Context con){
		context = con;
	}
	
	/**
	 * `isExternal` is reached by reflection. If that call fails, the device counts as external.
	 * The device must also report a joystick, gamepad or keyboard source.
	 */
	private static boolean checkHand(InputDevice inputdevice) {
		if (inputdevice == null) return false;
		int sourceant = inputdevice.getSources();
		Boolean isExternal = true;
		try {
			Method method = InputDevice.class.getMethod("isExternal");
			isExternal = (Boolean) method.invoke(inputdevice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		isExternal = isExternal
				&& ((((sourceant & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)
						|| ((sourceant & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) || ((sourceant & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD)));
		return isExternal;
	}
	
	public static String getControllerName(InputDevice device){
		SharedPreferences sp = null;
		if(baseInfo == null && context != null){
			sp = context.getSharedPreferences("SharedPreferences", 0);
			String temp = sp.getString("baseinfo", "");
			if(!StringUtil.isNullOrEmpty(temp)){
				baseInfo = JsonUtil2.fromJson(temp, BaseInfo.class);
			}
		}
		allControllerList.clear();
		boolean isComleted = false;
		int devIDS[] = InputDevice.getDeviceIds();
		for (int i = 0; i < devIDS.length; i++) {
			InputDevice currentDevice = InputDevice.getDevice(devIDS[i]);
			if (checkHand(currentDevice)) {
				// A keyboard type below 1 is `KEYBOARD_TYPE_NONE`, so such devices are left out of
				// the list.
				if (currentDevice.getKeyboardType() < 1) {
					continue;
				}
				String nameString = currentDevice.getName().trim();
				isComleted = false;
				// First pass: a mapping whose trimmed name equals the device name supplies the
				// display name.
				for(int j = 0;baseInfo != null && baseInfo.getKeyassign() != null && j < baseInfo.getKeyassign().getMappings().size();j++){
					if(((DeviceMapping) baseInfo.getKeyassign().getMappings().get(j)).getName().trim().equals(nameString)){
						isComleted = true;
						nameString = ((DeviceMapping) baseInfo.getKeyassign().getMappings().get(j)).getDisplayName();
						break;
					}
				}
				if(!isComleted){
					int pid = 0;
					int vid = 0;
					// `getProductId`/`getVendorId` on `InputDevice` exist only from API 19. Older
					// systems take the ids from `InputDeviceManager` by name, and they stay 0 if
					// no device name matches.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						List<InputDeviceInfo> deviceList = new InputDeviceManager().getConnectedDevices();
						for (InputDeviceInfo deviceInfo : deviceList) {
							if (nameString.equals(deviceInfo.getName().trim())) {
								pid = deviceInfo.getProductId();
								vid = deviceInfo.getVendorId();
								break;
							}
						}
					}else{
						pid = currentDevice.getProductId();
						vid = currentDevice.getVendorId();
					}
					for(int j = 0;baseInfo != null && baseInfo.getKeyassign() != null && j < baseInfo.getKeyassign().getMappings().size();j++){
						String pidString = ((DeviceMapping) baseInfo.getKeyassign().getMappings().get(j)).getProductId();
						String vidString = ((DeviceMapping) baseInfo.getKeyassign().getMappings().get(j)).getVendorId();
						// Mappings lacking either id cannot be matched by ids and are skipped.
						if(pidString.isEmpty() || vidString.isEmpty()){
							continue;
						}else{
							// Ids are stored as hex text, so "045e" parses to 1118 before
							// comparing.
							if(pid == Integer.parseInt(pidString,16) && vid == Integer.parseInt(vidString,16)){
								nameString = ((DeviceMapping) baseInfo.getKeyassign().getMappings().get(j)).getDisplayName();
								break;
							}
						}
					}
				}
				ControlData data = new ControlData();
				data.setInputDevice(currentDevice);
				data.setDeviceName(nameString);//重复需要加上标示
				allControllerList.add(data);
			}
		}
		
		int count = 0;
		String oldNameString;
		// Holds the indices of later entries that share entry i's name. Its size is fixed at 255.
		int temp[] = new int[255];
		
		// Three devices named "Pad" become "Pad#1", "Pad#2" and "Pad#3". At i=0, entries 1 and 2
		// get #2 and #3 and entry 0 gets #1. The new names no longer match, so later passes do not
		// renumber them. Entries are replaced with new `ControlData` objects rather than changed
		// in place.
		for (int i = 0; allControllerList != null
				&& i < allControllerList.size(); i++) {
			count = 0;
			int num = 0;
			for (int j = i + 1; j < allControllerList.size(); j++) {
				if (allControllerList.get(i).getDeviceName()
						.equals(allControllerList.get(j).getDeviceName())) {
					temp[num] = j;
					num++;
					count++;
				}
			}
			
			if (count > 0) {
				oldNameString = allControllerList.get(i).getDeviceName();
				for (int k = 0; k < count; k++) {
					String tempNameString = oldNameString + "#" + String.valueOf(k + 2);
					ControlData data = new ControlData();
					data.setInputDevice(allControllerList.get(temp[k]).getInputDevice());
					data.setDeviceName(tempNameString);
					allControllerList.set(temp[k], data);
				}
				String tempNameString = oldNameString + "#" + String.valueOf(1);
				ControlData data = new ControlData();
				data.setInputDevice(allControllerList.get(i).getInputDevice());
				data.setDeviceName(tempNameString);
				allControllerList.set(i, data);
			}
		}
		
		for (int i = 0; allControllerList != null
				&& i < allControllerList.size(); i++) {
			// An entry without a device ends the search and falls back to the system name.
			if(allControllerList.get(i).getInputDevice() == null){
				return device.getName();
			}
			// The device is found with `equals`, and the renamed, possibly numbered name is
			// returned.
			if (allControllerList.get(i).getInputDevice().equals(device)) {
				return allControllerList.get(i).getDeviceName();
			}
		}
		// A device rejected by `checkHand` or by keyboard type is not in the list, so it gets its
		// raw system name.
		return device.getName();
	}
	
	/**
	 * 阿里云的手柄列表
	 */
	public static String getControllerNameAli(EXDevice device){
		// Same steps as `getControllerName`, applied to the devices reported by `EXDeviceManager`.
		SharedPreferences sp = null;
		if(baseInfo == null && context != null){
			sp = context.getSharedPreferences("SharedPreferences", 0);
			String temp = sp.getString("baseinfo", "");
			if(!StringUtil.isNullOrEmpty(temp)){
				baseInfo = JsonUtil2.fromJson(temp, BaseInfo.class);
			}
		}
		List<EXDevice> list = EXDeviceManager.getInstance().getDeviceList();
		device.getProductName();
		boolean isComleted = false;
		// If the manager returns null, the list is not cleared, and entries from the previous call
		// are numbered and searched again.
		if(list != null){
			allControllerListALi.clear();
			for(EXDevice device2 : list){
				String nameString = device2.getProductName();
				isComleted = false;
				for(int j = 0;baseInfo != null && baseInfo.getKeyassign() != null && j < baseInfo.getKeyassign().getMappings().size();j++){
					// Looser than the other path: a mapping matches when its trimmed name contains
					// the product name, not only when they are equal.
					if(((DeviceMapping) baseInfo.getKeyassign().getMappings().get(j)).getName().trim().contains(nameString)){
						isComleted = true;
						nameString = ((DeviceMapping) baseInfo.getKeyassign().getMappings().get(j)).getDisplayName();
						break;
					}
				}
				if(!isComleted){
					int pid = device2.getProductId();
					int vid = device2.getVendorId();
					for(int j = 0;baseInfo != null && baseInfo.getKeyassign() != null && j < baseInfo.getKeyassign().getMappings().size();j++){
						// Unlike the other path, the stored ids are trimmed before the empty check
						// and the hex parse.
						String pidString = ((DeviceMapping) baseInfo.getKeyassign().getMappings().get(j)).getProductId().trim();
						String vidString = ((DeviceMapping) baseInfo.getKeyassign().getMappings().get(j)).getVendorId().trim();
						if(pidString.isEmpty() || vidString.isEmpty()){
							continue;
						}else{
							if(pid == Integer.parseInt(pidString,16) && vid == Integer.parseInt(vidString,16)){
								nameString = ((DeviceMapping) baseInfo.getKeyassign().getMappings().get(j)).getDisplayName();
								break;
							}
						}
					}
				}
				ControlDataAli data = new ControlDataAli();
				data.setInputDevice(device2);
				data.setDeviceName(nameString);//重复需要加上标示
				allControllerListALi.add(data);
			}
		}
		
		int count = 0;
		String oldNameString;
		int temp[] = new int[255];
		
		// Same duplicate numbering as above: the first holder of a name gets "#1" and later ones
		// "#2", "#3", and so on.
		for (int i = 0; allControllerListALi != null
				&& i < allControllerListALi.size(); i++) {
			count = 0;
			int num = 0;
			for (int j = i + 1; j < allControllerListALi.size(); j++) {
				if (allControllerListALi.get(i).getDeviceName()
						.equals(allControllerListALi.get(j).getDeviceName())) {
					temp[num] = j;
					num++;
					count++;
				}
			}
			
			if (count > 0) {
				oldNameString = allControllerListALi.get(i).getDeviceName();
				for (int k = 0; k < count; k++) {
					String tempNameString = oldNameString + "#" + String.valueOf(k + 2);
					ControlDataAli data = new ControlDataAli();
					data.setInputDevice(allControllerListALi.get(temp[k]).getInputDevice());
					data.setDeviceName(tempNameString);
					allControllerListALi.set(temp[k], data);
				}
				String tempNameString = oldNameString + "#" + String.valueOf(1);
				ControlDataAli data = new ControlDataAli();
				data.setInputDevice(allControllerListALi.get(i).getInputDevice());
				data.setDeviceName(tempNameString);
				allControllerListALi.set(i, data);
			}
		}
		
		for (int i = 0; allControllerListALi != null
				&& i < allControllerListALi.size(); i++) {
			// Matched with `EXDevice.equals`. If no entry matches, the device's own product name
			// is returned.
			if (allControllerListALi.get(i).getInputDevice().equals(device)) {
				return allControllerListALi.get(i).getDeviceName();
			}
		}
		return device.getProductName();
	}
}
