package com.zenverex.vr.entity;

/**
 * A group of a game query's result (by category or by emulator) with the number of games in it.
 */
public class ClassifyGroup extends Classify {

	private String count = "0";

	public ClassifyGroup() {
	}

	public ClassifyGroup(String id, String name, String count) {
		super(id, name);
		this.count = count;
	}

	/**
	 * True for a group without an id: the server's own "all games" total, which the client
	 * replaces with the "all" entry it builds (ClassifyUtil.getgameMenus).
	 */
	public boolean isClassifyGroup() {
		return getId() == null || getId().length() == 0;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
