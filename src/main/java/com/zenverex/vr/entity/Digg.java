package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * Answer of a like query or vote: the game's like count. status "1" is success, "-3" a vote the
 * user already gave.
 */
public class Digg implements Serializable {

	private String status = "";
	private String msg = "";
	private String good = "0";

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

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}
}
