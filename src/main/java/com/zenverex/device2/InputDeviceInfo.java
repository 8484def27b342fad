/*
 * Holds the fields parsed from one block of the kernel's input device list, filled by
 * InputDeviceManager through the protected setters. Values stay at -1, the text "null" or null
 * until their line is seen. The parser uses those defaults to tell what a block lacked; for
 * example, a missing Sysfs line leaves deviceId at -1.
 */
package com.zenverex.device2;

public class InputDeviceInfo {

	private int bus = -1;
	private int vendorId = -1;
	private int productId = -1;
	private int version = -1;
	private String name = "null";
	private String phys = "null";
	private String type = "unknown";
	/**
	 * Sysfs input number plus one; the manager uses it as the map key and drops blocks where it
	 * stays -1.
	 */
	private int deviceId = -1;
	private String sysfsPath = "null";
	private String[] handlers;
	private int eventNumber = -1;
	private int props = -1;
	private String evTypes = "null";
	private String[] keys;
	private int relAxes = -1;
	private String[] absAxes = null;
	private int miscEvents = -1;
	private int ledMask = -1;
	private boolean hci = false;
	private int count = 1; // multiple devices;

	public InputDeviceInfo() {
	}
	
	protected void setBus(int value) {
		bus = value;
	}
	
	public int getVendorId() {
		return vendorId;
	}
	
	protected void setVendorId(int value) {
		vendorId = value;
	}

	public int getProductId() {
		return productId;
	}
	
	protected void setProductId(int value) {
		productId = value;
	}
	
	protected void setVersion(int value) {
		version = value;
	}

	public String getName() {
		return name;
	}
	
	protected void setName(String value) {
		name = value;
	}
	
	protected void setPhys(String value) {
		phys = value;
	}

	public String getType() {
		return type;
	}
	
	protected void setType(String value) {
		type = value;
	}

	public int getDeviceId() {
		return deviceId;
	}
	
	protected void setDeviceId(int value) {
		deviceId = value;
	}

	public String getSysfsPath() {
		return sysfsPath;
	}
	
	protected void setSysfsPath(String value) {
		sysfsPath = value;
	}
	
	protected void setHandlers(String[] value) {
		handlers = value;
		parseHandlers(handlers);
	}
	
	public int getEventNumber() {
		return eventNumber;
	}
	
	/**
	 * Takes each handler token containing "event" and parses the text after its first five
	 * characters, so "event3" sets eventNumber to 3; if several tokens match, the last wins, and a
	 * token like "kbd" is ignored.
	 */
	protected void parseHandlers(String[] values) {
		for (String val: values) {
			if (val.indexOf("event")!= -1) {
				eventNumber = Integer.valueOf(val.substring(5));
			}
		}
	}
	
	protected void setProps(int value) {
		props = value;
	}
	
	protected void setEvTypes(String value) {
		evTypes = value;
	}
	
	protected void setKeys(String[] value) {
		keys = value;
	}
	
	protected void setRelAxes(int value) {
		relAxes = value;
	}

	public String[] getAbsAxes() {
		return absAxes;
	}

	protected void setAbsAxes(String[] value) {
		absAxes = value;
	}

	public int getMiscEvents() {
		return miscEvents;
	}
	
	protected void setMiscEvents(int value) {
		miscEvents = value;
	}

	public int getLedMask() {
		return ledMask;
	}

	protected void setLedMask(int value) {
		ledMask = value;
	}

	public void setHci(boolean value) {
		hci = value;
	}
	
	public boolean isHci() {
		return hci;
	}
	
	protected void setCount(int value) {
		count = value;
	}
	
	/**
	 * Builds the key from lowercase hex: vendorId 26 and productId 255 give
	 * "Vendor_1a_Product_ff", and an unset -1 prints as ffffffff.
	 */
	public String vendorProductKey() {
		StringBuilder builder = new StringBuilder();
		builder.append("Vendor_").append(Integer.toHexString(vendorId).toLowerCase());
		builder.append("_Product_").append(Integer.toHexString(productId).toLowerCase());
		return builder.toString();
	}
}
