package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * Answer of a game's gamepad prompt: tips is the path of the prompt image on the image host, empty
 * when the game has none.
 */
public class HandlePrompt implements Serializable {

	private String status = "";
	private String msg = "";
	private String tips = "";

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

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}
