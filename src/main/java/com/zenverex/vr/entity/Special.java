package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * A special (a themed collection of games) in the special list. banner is a path on the image host.
 */
public class Special implements Serializable {

	private String id = "";
	private String name = "";
	private String banner = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}
}
