/*
 * Serializable bean describing one game entry: catalogue fields, player limits, version
 * requirements and mode flags, plus a Win value and a list of OP values. By initial value, the
 * fields fall into three groups. The first nineteen strings start empty; the later strings, win
 * and op start null; is_control starts empty and is_handle starts at -1. Accessors read or replace
 * each field directly, and getSizeToString derives a display string from size.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FightGame implements Serializable {

	private String categoryid = "";
	private String categoryshortname = "";
	private String description = "";
	private String fee = "";
	private String filemd5 = "";
	/**
	 * Player limits are held as strings, so no numeric ordering such as minplayer not exceeding
	 * maxplayer is checked here.
	 */
	private String maxplayer = "";
	private String minlevel = "";
	private String minplayer = "";
	private String minversion = "";
	private String online = "";

	private String emulatorid = "";
	private String emulatorshortname = "";
	private String gameid = "";
	private String gamename = "";
	private String icon = "";
	private String language = "";
	private String orgname = "";
	private String package_name = "";
	private String size = "";

	/**
	 * These fields have no initializer, so their getters return null until set, unlike the
	 * empty-string defaults of the fields above.
	 */
	private String isrank;
	/**
	 * ispk and is_pk are two separate fields with their own accessors; setting one leaves the
	 * other unchanged.
	 */
	private String ispk;
	private String serverip;
	private String isfast;
	private String is_ol;
	private String is_pk;
	private String minappversion;
	private String extdata;
	private Win win;
	/**
	 * Declared as ArrayList rather than List, so setOp accepts only an ArrayList or null.
	 */
	private ArrayList<OP> op;
	private String is_control = "";
	/**
	 * is_handle is an int starting at -1, so a fresh instance reports -1 rather than 0 when no
	 * value has been set.
	 */
	private int is_handle = -1;

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategoryshortname() {
		return categoryshortname;
	}

	public void setCategoryshortname(String categoryshortname) {
		this.categoryshortname = categoryshortname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getFilemd5() {
		return filemd5;
	}

	public void setFilemd5(String filemd5) {
		this.filemd5 = filemd5;
	}

	public String getMaxplayer() {
		return maxplayer;
	}

	public void setMaxplayer(String maxplayer) {
		this.maxplayer = maxplayer;
	}

	public String getMinlevel() {
		return minlevel;
	}

	public void setMinlevel(String minlevel) {
		this.minlevel = minlevel;
	}

	public String getMinplayer() {
		return minplayer;
	}

	public void setMinplayer(String minplayer) {
		this.minplayer = minplayer;
	}

	public String getMinversion() {
		return minversion;
	}

	public void setMinversion(String minversion) {
		this.minversion = minversion;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getEmulatorid() {
		return emulatorid;
	}

	public void setEmulatorid(String emulatorid) {
		this.emulatorid = emulatorid;
	}

	public String getEmulatorshortname() {
		return emulatorshortname;
	}

	public void setEmulatorshortname(String emulatorshortname) {
		this.emulatorshortname = emulatorshortname;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * Appends the letter M to size with no parsing or spacing: size "12" gives "12M", the empty
	 * default gives "M", and a null size gives "nullM" through string concatenation.
	 */
	public String getSizeToString() {
		return size + "M";
	}

	public String getIsrank() {
		return isrank;
	}

	public void setIsrank(String isrank) {
		this.isrank = isrank;
	}

	public String getIspk() {
		return ispk;
	}

	public void setIspk(String ispk) {
		this.ispk = ispk;
	}

	public String getServerip() {
		return serverip;
	}

	public void setServerip(String serverip) {
		this.serverip = serverip;
	}

	public String getIsfast() {
		return isfast;
	}

	public void setIsfast(String isfast) {
		this.isfast = isfast;
	}

	public Win getWin() {
		return win;
	}

	public void setWin(Win win) {
		this.win = win;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller affect this object; it is null
	 * until setOp is called.
	 */
	public ArrayList<OP> getOp() {
		return op;
	}

	public void setOp(ArrayList<OP> op) {
		this.op = op;
	}

	public String getIs_ol() {
		return is_ol;
	}

	public void setIs_ol(String is_ol) {
		this.is_ol = is_ol;
	}

	public String getIs_pk() {
		return is_pk;
	}

	public void setIs_pk(String is_pk) {
		this.is_pk = is_pk;
	}

	public String getMinappversion() {
		return minappversion;
	}

	public void setMinappversion(String minappversion) {
		this.minappversion = minappversion;
	}

	public String getIs_control() {
		return is_control;
	}

	public void setIs_control(String is_control) {
		this.is_control = is_control;
	}

	public int getIs_handle() {
		return is_handle;
	}

	public void setIs_handle(int is_handle) {
		this.is_handle = is_handle;
	}

	/**
	 * extdata is returned exactly as stored; this class does not parse it.
	 */
	public String getExtdata() {
		return extdata;
	}

	public void setExtdata(String extdata) {
		this.extdata = extdata;
	}
}
