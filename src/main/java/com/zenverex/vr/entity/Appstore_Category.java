/*
 * Carries a status, a message, and the lists of categories and emulators. Both lists start empty,
 * so a loop over them needs no null check when the answer leaves them out.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the category and emulator lists.
 */
public class Appstore_Category implements Serializable {

	private String status = "";
	private String msg = "";
	private List<Category> categories = new ArrayList<Category>();
	private List<Emulator> emulators = new ArrayList<Emulator>();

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

	public List<Category> getCategories() {
		return categories;
	}

	/**
	 * The setter stores the given list itself, so passing null here makes getCategories return
	 * null.
	 */
	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	public List<Emulator> getEmulators() {
		return emulators;
	}

	public void setEmulators(List<Emulator> emulators) {
		this.emulators = emulators;
	}
}
