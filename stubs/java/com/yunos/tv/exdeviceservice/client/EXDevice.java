/* Stand-in for the Ali (YunOS) TV exdevice SDK: one external device. Type 1 is a gamepad. */
package com.yunos.tv.exdeviceservice.client;

public class EXDevice {
	private final int deviceId, type, vendorId, productId;
	private final String vendorName, productName;

	public EXDevice(int deviceId, int type, String vendorName, String productName, int vendorId, int productId) {
		this.deviceId = deviceId;
		this.type = type;
		this.vendorName = vendorName;
		this.productName = productName;
		this.vendorId = vendorId;
		this.productId = productId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public int getDevicetType() {
		return type;
	}

	public String getVendorName() {
		return vendorName;
	}

	public String getProductName() {
		return productName;
	}

	public int getVendorId() {
		return vendorId;
	}

	public int getProductId() {
		return productId;
	}
}
