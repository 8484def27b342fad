/*
 * Serializable bean describing one game in the catalogue: identity, publisher, category and
 * emulator ids, downloads and rating values, store and play links, screenshots, vote counts and
 * several status flags. Every field is a string except is_handle (an int) and screens (a list). It
 * extends AppGame, which adds nothing, and offers two constructors. The no-argument constructor
 * keeps the field initializers, and a 33-argument constructor sets every field except is_ol.
 * toString writes the same 33 values, quoted and comma-separated, in the constructor's argument
 * order.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Game extends AppGame implements Serializable {

	private String description = "";
	private String gameid = "";
	private String gamename = "";
	private String orgname = "";
	private String icon = "";
	private String language = "";
	private String fee = "";
	private String categoryid = "";
	private String categoryshortname = "";
	private String emulatorid = "";
	private String emulatorshortname = "";
	private String uid = "";
	private String username = "";
	/**
	 * Values such as downloads, rating, good, bad and commentcount are strings, so this class
	 * neither parses nor validates them, and the empty default is not a number.
	 */
	private String downloads = "";
	private String rating = "";
	private String version = "";
	private String size = "";
	private String updatedtime = "";
	private String package_name = "";
	private String storeurl = "";
	private String playurl = "";
	/**
	 * screens starts as an empty list; the constructor and setScreens store the caller's list
	 * itself, so later edits to that list show through getScreens.
	 */
	private List<String> screens = new ArrayList<String>();

	private String good = "";
	private String bad = "";
	private String start_sell_time = "";
	/**
	 * is_ol and is_pk have no initializer and start null; is_ol can be set only through setIs_ol,
	 * since the full constructor does not take it.
	 */
	private String is_ol;
	private String is_pk;
	private String commentcount = "";
	private String gamestatus = "";
	private String msg = "";
	private String tv_icon = "";
	private String is_control = "";
	/**
	 * is_handle is an int starting at -1, so an instance built with the no-argument constructor
	 * reports -1 until a value is stored.
	 */
	private int is_handle = -1;
	private String needsize = "";

	/**
	 * Keeps every initializer: empty strings, an empty screens list, null is_ol and is_pk, and
	 * is_handle -1.
	 */
	public Game() {
		super();
	}

	/**
	 * The parameter order differs from the field declaration order, and most parameters are
	 * strings, so two swapped arguments still compile; is_pk comes last, after needsize. Every
	 * value is stored as given, including nulls and the screens list reference, and is_ol keeps
	 * its null initializer.
	 */
	public Game(String gameid, String orgname, String icon, String storeurl, String fee, String size,
			String package_name, String updatedtime, String version, String categoryid, String gamename,
			String language, String emulatorid, String categoryshortname, String emulatorshortname, String downloads,
			String rating, String playurl, String uid, String username, List<String> screens, String description,
			String good, String bad, String start_sell_time, String commentcount, String gamestatus, String msg,
			String tv_icon, String is_control, int is_handle, String needsize, String is_pk) {
		super();
		this.gameid = gameid;
		this.orgname = orgname;
		this.icon = icon;
		this.storeurl = storeurl;
		this.fee = fee;
		this.size = size;
		this.package_name = package_name;
		this.updatedtime = updatedtime;
		this.version = version;
		this.categoryid = categoryid;
		this.gamename = gamename;
		this.language = language;
		this.emulatorid = emulatorid;
		this.categoryshortname = categoryshortname;
		this.emulatorshortname = emulatorshortname;
		this.downloads = downloads;
		this.rating = rating;
		this.playurl = playurl;
		this.uid = uid;
		this.username = username;
		this.screens = screens;

		this.description = description;
		this.good = good;
		this.bad = bad;
		this.start_sell_time = start_sell_time;
		this.commentcount = commentcount;
		this.gamestatus = gamestatus;
		this.msg = msg;
		this.tv_icon = tv_icon;
		this.is_control = is_control;
		this.is_handle = is_handle;
		this.needsize = needsize;
		this.is_pk = is_pk;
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



	public String getNeedsize() {
		return needsize;
	}

	public void setNeedsize(String needsize) {
		this.needsize = needsize;
	}

	public String getStart_sell_time() {
		return start_sell_time;
	}

	public void setStart_sell_time(String start_sell_time) {
		this.start_sell_time = start_sell_time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getBad() {
		return bad;
	}

	public void setBad(String bad) {
		this.bad = bad;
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

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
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

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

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

	/**
	 * updatedtime, like start_sell_time, is an unparsed string; this class enforces no format.
	 */
	public String getUpdatedtime() {
		return updatedtime;
	}

	public void setUpdatedtime(String updatedtime) {
		this.updatedtime = updatedtime;
	}

	public String getDownloads() {
		return downloads;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getStoreurl() {
		return storeurl;
	}

	public void setStoreurl(String storeurl) {
		this.storeurl = storeurl;
	}

	public String getPlayurl() {
		return playurl;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns the live list, not a copy; it is null if null was passed to setScreens or the
	 * constructor.
	 */
	public List<String> getScreens() {
		return screens;
	}

	public void setScreens(List<String> screens) {
		this.screens = screens;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getGamestatus() {
		return gamestatus;
	}

	public void setGamestatus(String gamestatus) {
		this.gamestatus = gamestatus;
	}

	public String getTv_icon() {
		return tv_icon;
	}

	public void setTv_icon(String tv_icon) {
		this.tv_icon = tv_icon;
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
	 * Builds each value as a double-quoted token joined by commas, in the same order as the full
	 * constructor's parameters. For example, gameid "7" with an empty orgname starts the output as
	 * "7", "". screens is printed through List.toString inside its quotes, such as "[a, b]", and
	 * is_handle prints as its number. Null fields print as null, and is_ol is left out.
	 */
	@Override
	public String toString() {
		return "\"" + gameid + "\", \"" + orgname + "\", \"" + icon + "\", \"" + storeurl + "\", \"" + fee + "\", \""
				+ size + "\", \"" + package_name + "\", \"" + updatedtime + "\", \"" + version + "\", \"" + categoryid
				+ "\", \"" + gamename + "\", \"" + language + "\", \"" + emulatorid + "\", \"" + categoryshortname
				+ "\", \"" + emulatorshortname + "\", \"" + downloads + "\", \"" + rating + "\", \"" + playurl
				+ "\", \"" + uid + "\", \"" + username + "\", \"" + screens + "\", \"" + description + "\", \"" + good
				+ "\", \"" + bad + "\", \"" + start_sell_time + "\", \"" + commentcount + "\", \"" + gamestatus
				+ "\",\"" + msg + "\", \"" + tv_icon + "\", \"" + is_control + "\", \"" + is_handle + "\", \""
				+ needsize + "\", \"" + is_pk + "\"";
	}
}
