/*
 * Serializable game record layered on AppGame, holding catalogue data (id, icon, size, package,
 * name, description) and local state (file name and path, last-open time, download id, play and
 * battle flags). String fields start empty and numeric fields start at 0, except is_pk, which
 * starts at -1. Two records count as the same game when their file path and file name match,
 * whatever their game ids.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

public class MyGame extends AppGame implements Serializable{
	
	private String gameid="";//游戏ID
	private String icon="";//游戏ICON
	private String size="";//游戏容量
	private String package_name="";//游戏包名
	private String gamename="";//游戏名字
	private String emulatorType="";//模拟类型  保留字段
	private String description="";//游戏描述
	
	private String fileName="";//游戏文件名
	private String filePath="";//游戏路径
	private long playtime=0l;//游戏 最近打开时间
	private long downloadId = 0l;//游戏下载时 的 ID
	private int isplay =0; //0为常规游戏，1为平台游戏
	/**
	 * Starts at -1, so a flag that was never set can be told apart from an explicit 0 or 1.
	 */
	private int is_pk = -1;//是否为对战游戏标志位
	
	public int getIs_pk() {
		return is_pk;
	}

	public void setIs_pk(int is_pk) {
		this.is_pk = is_pk;
	}

	public int getIsplay() {
		return isplay;
	}

	/**
	 * The text lists every field except is_pk.
	 */
	@Override
	public String toString() {
		return "MyGame [gameid=" + gameid + ", icon=" + icon + ", size="
				+ size + ", package_name=" + package_name + ", gamename="
				+ gamename + ", emulatorType=" + emulatorType
				+ ", description=" + description + ", fileName=" + fileName
				+ ", filePath=" + filePath + ", playtime=" + playtime
				+ ", downloadId=" + downloadId + ", isplay=" + isplay + "]";
	}

	public void setIsplay(int isplay) {
		this.isplay = isplay;
	}

	public MyGame(){
		
	}
	
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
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
	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public String getEmulatorType() {
		return emulatorType;
	}
	public void setEmulatorType(String emulatorType) {
		this.emulatorType = emulatorType;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getPlaytime() {
		return playtime;
	}

	public void setPlaytime(long playtime) {
		this.playtime = playtime;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	/**
	 * Overloads equals(Object) rather than overriding it, so List.contains, HashMap and similar
	 * calls never reach it; it runs only when the argument's static type is MyGame. Two records
	 * match when both filePath and fileName are equal, so the same path and name with a different
	 * gameid still match. A null game, or a null path or name on either side, throws
	 * NullPointerException.
	 */
	public boolean equals(MyGame game){
		if (filePath.equals(game.getFilePath())&&fileName.equals(game.getFileName())) {
			return true;
		}else {
			return false;
		}
	}
}
