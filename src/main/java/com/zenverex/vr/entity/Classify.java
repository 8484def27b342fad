package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * An entry of the game filters: a Category or an Emulator (or a result group). id may list several
 * server ids separated by commas ("119,129"), as the game list request accepts them.
 */
public class Classify implements Serializable {

	private String id = "";
	private String name = "";

	public Classify() {
	}

	public Classify(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
