package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * One file of an unpacked game and its expected size, for checking a download: path is relative to
 * the game's folder.
 */
public class Verify implements Serializable {

	private String path = "";
	private long size = 0;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
