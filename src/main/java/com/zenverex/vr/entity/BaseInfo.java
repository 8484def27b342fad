/*
 * Serializable aggregate that gathers status fields, category and emulator lists, several
 * Generalize lists, keypad entries, a key assignment and gamepad info in one object. Every field
 * starts non-null, with string fields empty except updates and istatus. Each accessor returns or
 * stores references without copying, so any list handed out is the live one.
 */
package com.zenverex.vr.entity;

import com.zenverex.device2.HandKeyEntry;
import com.zenverex.device2.KeyAssign;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseInfo implements Serializable {

	private String status = "";
	private String count = "";
	/**
	 * updates starts as the string "0" and istatus as "1", so a fresh instance reports those
	 * values rather than empty strings.
	 */
	private String updates = "0";
	private String msg = "";
	private String istatus = "1";
	private List<Category> categories = new ArrayList<Category>();
	private List<Emulator> emulators = new ArrayList<Emulator>();

	private List<Generalize> focuslist = new ArrayList<Generalize>();
	private List<Generalize> announces = new ArrayList<Generalize>();
	private List<Generalize> indexads = new ArrayList<Generalize>();
	private List<Generalize> recommends = new ArrayList<Generalize>();
	private List<Generalize> specials = new ArrayList<Generalize>();
	private List<Generalize> gamedetail = new ArrayList<Generalize>();
	private List<Generalize> guide = new ArrayList<Generalize>();
	/**
	 * The field name is capitalised while its accessors are getKeypads/setKeypads, so the
	 * JavaBeans property is keypads.
	 */
	private List<HandKeyEntry> Keypads = new ArrayList<HandKeyEntry>();
	/**
	 * Built eagerly with KeyAssign's no-argument constructor, so getKeyassign returns a non-null
	 * value until a setter stores null.
	 */
	private KeyAssign keyassign=new KeyAssign();
	/**
	 * Exposed through getGamePadInfo/setGamePadInfo rather than accessors named after the field,
	 * so the JavaBeans property is gamePadInfo while the field is pad.
	 */
	private List<GamePadInfo> pad =new ArrayList<GamePadInfo>();

	public List<GamePadInfo> getGamePadInfo() {
		return pad;
	}

	public void setGamePadInfo(List<GamePadInfo> pad) {
		this.pad = pad;
	}

	public KeyAssign getKeyassign() {
		return keyassign;
	}

	public void setKeyassign(KeyAssign keyassign) {
		this.keyassign = keyassign;
	}

	public List<Generalize> getGuide() {
		return guide;
	}

	public void setGuide(List<Generalize> guide) {
		this.guide = guide;
	}

	public List<HandKeyEntry> getKeypads() {
		return Keypads;
	}

	/**
	 * Assigns without this because the parameter is named array and does not shadow the field.
	 */
	public void setKeypads(List<HandKeyEntry> array) {
		Keypads = array;
	}
	
	public List<Category> getCategories() {
		return categories;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	public List<Emulator> getEmulators() {
		return emulators;
	}

	public void setEmulators(List<Emulator> emulators) {
		this.emulators = emulators;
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

	public List<Generalize> getSpecials() {
		return specials;
	}

	public void setSpecials(List<Generalize> specials) {
		this.specials = specials;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUpdates() {
		return updates;
	}

	public void setUpdates(String updates) {
		this.updates = updates;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getIstatus() {
		return istatus;
	}

	public void setIstatus(String istatus) {
		this.istatus = istatus;
	}

	public List<Generalize> getGamedetail() {
		return gamedetail;
	}

	public void setGamedetail(List<Generalize> gamedetail) {
		this.gamedetail = gamedetail;
	}

}
