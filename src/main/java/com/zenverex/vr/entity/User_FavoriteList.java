/*
 * Holds one page of a user's favourite games with the total count kept as text. Defaults are empty
 * strings, "0" and an empty list, so missing fields still read as non-null.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a user's favourites: the total count and one page of games.
 */
public class User_FavoriteList implements Serializable {

	private String status = "";
	private String msg = "";
	/**
	 * Counts all favourites, not only those in gamelist.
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
