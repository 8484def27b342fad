/*
 * Serializable holder for a related game: id, name, orgname, two separate icon values (icon and
 * tv_icon) and size, all strings. Each starts empty, so unset fields read as "" and a getter
 * returns null only after a setter has stored null.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

public class Relate implements Serializable {
    /**
     * 相关游戏对象
     */
    private String gameid = "";
    private String gamename = "";
    private String orgname = "";
    private String icon = "";
    private String tv_icon = "";
    /**
     * Size is kept as the received text; no unit or number parsing happens here.
     */
    private String size = "";

    public Relate() {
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

    public String getTv_icon() {
        return tv_icon;
    }

    public void setTv_icon(String tv_icon) {
        this.tv_icon = tv_icon;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
