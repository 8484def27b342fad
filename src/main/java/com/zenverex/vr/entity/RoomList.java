/*
 * Serializable response holding a status string, a message and a list of BattleRoom entries. The
 * list starts as an empty ArrayList, so getRoomlist returns non-null until setRoomlist stores
 * null; status and msg start null.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomList implements Serializable{
	
	private String status;
	private String msg;
	private List<BattleRoom> roomlist = new ArrayList<BattleRoom>();
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<BattleRoom> getRoomlist() {
		return roomlist;
	}
	public void setRoomlist(List<BattleRoom> roomlist) {
		this.roomlist = roomlist;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
