/*
 * Carries a status, a message, a count and the specials list. Every field starts non-null, so an
 * answer that leaves a field out still yields a usable default.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the special list: one page of specials.
 */
public class Appstore_Special implements Serializable {

	private String status = "";
	private String msg = "";
	/**
	 * Count is kept as text with the default "0", so a caller that needs a number has to parse it.
	 */
	private String count = "0";
	private List<Special> specials = new ArrayList<Special>();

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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<Special> getSpecials() {
		return specials;
	}

	public void setSpecials(List<Special> specials) {
		this.specials = specials;
	}
}
