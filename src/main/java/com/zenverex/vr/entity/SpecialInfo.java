/*
 * Holds one page of a special's games together with the special's name and the total number of its
 * games. Every field has a non-null default: empty strings, "0" for count and an empty list.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of one special: its name, the total count of its games and one page of them.
 */
public class SpecialInfo implements Serializable {

	private String status = "";
	private String msg = "";
	private String name = "";
	/**
	 * The total over all pages, as text; gamelist holds only the current page, so its size can be
	 * smaller than this, e.g. count "45" with 20 games listed.
	 */
	private String count = "0";
	private List<Game> gamelist = new ArrayList<Game>();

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<Game> getGamelist() {
		return gamelist;
	}

	public void setGamelist(List<Game> gamelist) {
		this.gamelist = gamelist;
	}
}
