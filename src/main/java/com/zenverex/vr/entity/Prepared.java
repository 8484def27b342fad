package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * A PSP setting shared for a game (see PSPShare): setting is its text form.
 */
public class Prepared implements Serializable {

	private String id = "";
	private String gameid = "";
	private String setting = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}
}
