package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the shared PSP settings of a game: count and one page of them. status and count are
 * numbers, like PreparedShare's status.
 */
public class PreparedList implements Serializable {

	private int status = 0;
	private String msg = "";
	private int count = 0;
	private List<Prepared> list = new ArrayList<Prepared>();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Prepared> getList() {
		return list;
	}

	public void setList(List<Prepared> list) {
		this.list = list;
	}
}
