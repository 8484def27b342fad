/*
 * Six plain string properties with getters and setters. The room's id, its number, the online
 * value and the game name all start as "".
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * One battle room of a room list. roomname and description stay null when the server sends none.
 */
public class BattleRoom implements Serializable {
    private String roomid = "";
    /**
     * This field has no default, unlike roomid or gamename, so getRoomname can return null even on
     * a new instance. Callers must test it before comparing it or measuring its length.
     */
    private String roomname;
    private String roomnumber = "";
    /**
     * Online is held as text like every other field. Nothing here parses it or checks its range.
     */
    private String online = "";
    private String description;
    private String gamename = "";

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getRoomnumber() {
        return roomnumber;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }
}
