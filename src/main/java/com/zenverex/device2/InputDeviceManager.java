/*
 * Builds a table of input devices once, in the constructor, by running cat on
 * /proc/bus/input/devices and parsing each block into an InputDeviceInfo keyed by device id.
 * Lookups only read that table, so devices attached later are missing until a new manager is made.
 * getDeviceInfo matches an Android InputDevice by vendor and product id, or by raw id on older
 * platforms, and getConnectedDevices keeps entries reporting absolute axes.
 */
package com.zenverex.device2;

import android.os.Build;
import android.view.InputDevice;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InputDeviceManager {
	
	private HashMap<Integer, InputDeviceInfo> devices = new HashMap<>();
	private String deviceDump = "";

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	public static String deviceId = "204046330839890";
	public static String zero = "0";
	public static String phoneLabel = "电话";
	public static String phoneLabelEncoded = "%E7%94%B5%E8%AF%9D";

	public InputDeviceManager() {

		devices = new HashMap<Integer, InputDeviceInfo>();
		deviceDump = readDevices();
	}
	
	/**
	 * Every output line is appended to the returned text while one InputDeviceInfo is filled at a
	 * time. A line is classified by the first marker substring below that it contains, and a value
	 * that fails to parse is skipped, leaving that field at its default.
	 */
	private String readDevices() {

		InputStreamReader inputReader = null;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("cat /proc/bus/input/devices");
			inputReader = new InputStreamReader(process.getInputStream(), "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		BufferedReader bufferedReader = new BufferedReader(inputReader);
		String line = null;
		StringBuffer buffer = new StringBuffer("");

		InputDeviceInfo device = new InputDeviceInfo();
		try {
			while ((line = bufferedReader.readLine()) != null) {
				buffer.append(line);
				buffer.append("\n");
				// A blank line ends the current device block
				if (line.length() < 2) {
					// Blocks with this exact name that report an LED mask are dropped without
					// being stored.
					if (device.getName().equals("Usb Joystick Usb Joystick")) {
						if (device.getLedMask() != -1) {
							device = new InputDeviceInfo();
							continue;
						}
					}
					// count is one plus the number of stored devices with the same name, so the
					// third device with a given name gets 3.
					int count = 1;
					for (int key: devices.keySet()) {
						if (devices.get(key).getName().equals(device.getName())) {
							count++;
						}
					}
					device.setCount(count);

					// A block is stored only when a short line follows it and its Sysfs line gave
					// an id; a later block with the same id replaces the earlier one.
					if (device.getDeviceId() != -1) {
						devices.put(device.getDeviceId(), device);
					}
					device = new InputDeviceInfo();
					continue;
				}
				if (line.indexOf("Bus=") != -1) {
					// The text after ": " is split on spaces and each token on "=", then parsed as
					// hex, so Product=00ff gives 255; missing tokens leave the remaining fields at
					// -1.
					String[] summary = line.split(": ")[1].split(" ");
					if (summary.length > 0) {
						device.setBus(Integer.valueOf(summary[0].split("=")[1], 16));
					}
					if (summary.length > 1) {
						device.setVendorId(Integer.valueOf(summary[1].split("=")[1], 16));
					}
					if (summary.length > 2) {
						device.setProductId(Integer.valueOf(summary[2].split("=")[1], 16));
					}
					if (summary.length > 3) {
						device.setVersion(Integer.valueOf(summary[3].split("=")[1], 16));
					}
					continue;
				}
				if (line.indexOf("Name=") != -1) {
					try {
						device.setName(line.split("\"")[1]);
					} catch (Exception e){
						continue;
					}
					continue;
				}
				if (line.indexOf("Phys=") != -1) {
					try {
						device.setPhys(line.split("=")[1]);
					} catch (Exception e) {
						continue;
					}
					continue;
				}
				if (line.indexOf("Sysfs=") != -1) {
					try {
						// The id is the number after the last "/input" plus one, so a path ending
						// in /input3 gives 4. A path containing usb or bluetooth sets the type,
						// and hci in any letter case sets the flag.
						device.setDeviceId(Integer.valueOf(line.substring(line.lastIndexOf("/input") + 6)) + 1);
						if (line.indexOf("usb") != -1) {
							device.setType("USB");
						} else if (line.indexOf("bluetooth") != -1) {
							device.setType("BlueTooth");
						}
						if (line.toLowerCase().indexOf("hci") != -1) {
							device.setHci(true);
						}
					} catch (Exception e) {
						continue;
					}
					continue;
				}
				if (line.indexOf("Uniq=") != -1) {
					try {
						device.setSysfsPath(line.split("=")[1]);
					} catch (Exception e){
						continue;
					}
					continue;
				}
				if (line.indexOf("Handlers=") != -1) {
					try {
						device.setHandlers(line.split("=")[1].split(" "));
					} catch (Exception e){
						continue;
					}
					continue;
				}
				if (line.indexOf("PROP=") != -1) {
					try {
						device.setProps(Integer.valueOf(line.split("=")[1]));
					} catch (Exception e){
						continue;
					}
					continue;
				}
				if (line.indexOf("EV=") != -1) {
					try {
						device.setEvTypes(line.split("=")[1]);
					} catch (Exception e){
						continue;
					}
					continue;
				}
				if (line.indexOf("KEY=") != -1) {
					try {
						device.setKeys(line.split("=")[1].split(" "));
					} catch (Exception e){
						continue;
					}
					continue;
				}
				if (line.indexOf("REL=") != -1) {
					try {
						device.setRelAxes(Integer.valueOf(line.split("=")[1]));
					} catch (Exception e){
						continue;
					}
					continue;
				}
				if (line.indexOf("ABS=") != -1) {
					try {
						device.setAbsAxes(line.split("=")[1].split(" "));
					} catch (Exception e){
						continue;
					}
					continue;
				}
				if (line.indexOf("MSC=") != -1) {
					try {
						device.setMiscEvents(Integer.valueOf(line.split("=")[1]));
					} catch (Exception e){
						continue;
					}
					continue;
				}
				if (line.indexOf("LED=") != -1) {
					try {
						device.setLedMask(Integer.valueOf(line.split("=")[1], 16));
					} catch (Exception e){
						continue;
					}
					continue;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
		return buffer.toString();
	}

	public InputDeviceInfo getDeviceInfo(int id) {

		// From API 19, the Android device's vendor and product ids are matched against the stored
		// entries; the first match in HashMap order wins, so which of several duplicates is
		// returned is undefined.
		if (Build.VERSION.SDK_INT >= 19) {

			InputDevice inputDevice = InputDevice.getDevice(id);
			if (inputDevice == null) {
				return null;
			}
			int productId = inputDevice.getProductId();
			int vendorId = inputDevice.getVendorId();
			for (int key: devices.keySet()) {
				if (productId == devices.get(key).getProductId() && vendorId == devices.get(key).getVendorId()) {
					return devices.get(key);
				}
			}
		} else {
			// Older platforms look the id up directly, which only succeeds when it equals a stored
			// key, the sysfs input number plus one.
			if (devices.containsKey(id)) {
				return devices.get(id);
			}
		}
		return null;
	}
	
	public List<InputDeviceInfo> getConnectedDevices() {
		
		Set<Integer> keys = devices.keySet();
		Iterator<Integer> iterator = keys.iterator();
		List<InputDeviceInfo> devs = new ArrayList<InputDeviceInfo>();
		while (iterator.hasNext()) {
			int key = iterator.next();
			// An entry is kept only when it has ABS axes and either an MSC line or an hci sysfs
			// path.
			if (devices.get(key).getMiscEvents() != -1 && devices.get(key).getAbsAxes() != null) {
				devs.add(devices.get(key));
			} else {
				if (devices.get(key).isHci() && devices.get(key).getAbsAxes() != null) {
					devs.add(devices.get(key));
				}
			}
		}
		return devs;
	}
}
