/*
 * Serializable result grouping five lists of Generalize items with a status string and a message.
 * Every field starts non-null, and the accessors hand out and store list references directly, so
 * callers share the live lists rather than copies.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Appstore_Slide implements Serializable {

	private String status = "";
	/**
	 * Each list begins empty rather than null, so a fresh instance can be iterated at once;
	 * passing null to a setter makes the matching getter return null.
	 */
	private List<Generalize> focuslist = new ArrayList<Generalize>();
	private List<Generalize> recommends = new ArrayList<Generalize>();
	private List<Generalize> announces = new ArrayList<Generalize>();
	private List<Generalize> indexads = new ArrayList<Generalize>();
	private List<Generalize> specials = new ArrayList<Generalize>();
	private String msg = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<Generalize> getFocuslist() {
		return focuslist;
	}

	public void setFocuslist(List<Generalize> focuslist) {
		this.focuslist = focuslist;
	}

	public List<Generalize> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<Generalize> recommends) {
		this.recommends = recommends;
	}

	public List<Generalize> getAnnounces() {
		return announces;
	}

	public void setAnnounces(List<Generalize> announces) {
		this.announces = announces;
	}

	public List<Generalize> getIndexads() {
		return indexads;
	}

	public void setIndexads(List<Generalize> indexads) {
		this.indexads = indexads;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<Generalize> getSpecials() {
		return specials;
	}

	/**
	 * Replaces the list reference; the previous list is neither cleared nor copied.
	 */
	public void setSpecials(List<Generalize> specials) {
		this.specials = specials;
	}

}
