package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * Answer of a favourite check or change. status "1": the game is (now) a favourite, "2": it is
 * not (or no longer) one; anything else is a failure.
 */
public class User_Favorite implements Serializable {

	private String status = "";
	private String msg = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
