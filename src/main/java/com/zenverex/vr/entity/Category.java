/*
 * Adds a short name, an icon, a count and a description to the id and name that Classify holds.
 */
package com.zenverex.vr.entity;

/**
 * A game category (action, fighting ...). count is the number of its games.
 */
public class Category extends Classify {

	private String shortname = "";
	private String icon = "";
	/**
	 * Count is text with the default "0", not a number, so it must be parsed before any
	 * arithmetic.
	 */
	private String count = "0";
	private String description = "";

	public Category() {
	}

	/**
	 * Passes id and name to Classify and stores the other four values as given. A null argument
	 * therefore replaces that field's empty default with null.
	 */
	public Category(String id, String name, String shortname, String icon, String count, String description) {
		super(id, name);
		this.shortname = shortname;
		this.icon = icon;
		this.count = count;
		this.description = description;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
