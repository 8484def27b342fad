/*
 * Serializable holder for one history record: play number, play time, credit and credit info, all
 * stored as strings. Every field starts as an empty string, so a new instance returns "" rather
 * than null from each getter until a setter stores another value.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

public class Historie implements Serializable {
    private String playno = "";
    private String playtime = "";
    private String credit = "";
    private String creditinfo = "";

    public Historie() {
    }

    public String getPlayno() {
        return playno;
    }

    public void setPlayno(String playno) {
        this.playno = playno;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getCreditinfo() {
        return creditinfo;
    }

    public void setCreditinfo(String creditinfo) {
        this.creditinfo = creditinfo;
    }
}
