/*
 * Serializable result holding a status string, a message and a list of HotWord entries; all three
 * start non-null as empty values, and each setter swaps in the caller's reference, null included.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Appstore_HotKeyword implements Serializable {

	private String status = "";
	private List<HotWord> hotkeyword = new ArrayList<HotWord>();
	private String msg = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<HotWord> getHotkeyword() {
		return hotkeyword;
	}

	public void setHotkeyword(List<HotWord> hotkeyword) {
		this.hotkeyword = hotkeyword;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
