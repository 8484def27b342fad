package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * A promoted entry of the home screens (focus, recommends, ads, specials, guide pages, game detail
 * banner). action says what a click opens (special, game, url, keyword, image, static) and target
 * names it: a special id, a game id, a URL, a keyword or an image path. icon is a path on the
 * image host.
 */
public class Generalize implements Serializable {

	private String title = "";
	private String icon = "";
	private String action = "";
	private String target = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
