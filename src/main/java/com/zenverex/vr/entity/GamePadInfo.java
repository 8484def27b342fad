package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * A gamepad offered in the gamepad list of the base info. icon is a full image URL and
 * dimensionalcode the text of the QR code that leads to buying it (empty when there is none).
 */
public class GamePadInfo implements Serializable {

	private String icon = "";
	private String price = "";
	private String description = "";
	private String dimensionalcode = "";

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDimensionalcode() {
		return dimensionalcode;
	}

	public void setDimensionalcode(String dimensionalcode) {
		this.dimensionalcode = dimensionalcode;
	}
}
