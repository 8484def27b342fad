package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a game's details: the game and its related games. gameinfo stays null when the
 * server knows no such game.
 */
public class Appstore_GameInfo implements Serializable {

	private String status = "";
	private String msg = "";
	private Game gameinfo;
	private List<Relate> relates = new ArrayList<Relate>();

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

	public Game getGameinfo() {
		return gameinfo;
	}

	public void setGameinfo(Game gameinfo) {
		this.gameinfo = gameinfo;
	}

	public List<Relate> getRelates() {
		return relates;
	}

	public void setRelates(List<Relate> relates) {
		this.relates = relates;
	}
}
