/*
 * Serializable holder for a status, a play number and a play ticket, all strings that start empty.
 * Status is text, so a check against 1 must compare strings, e.g. "1".equals(getStatus()).
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

public class SerialNumber implements Serializable {
    private String status = "";
    private String playno = "";
    private String playticket = "";

    public SerialNumber() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlayno() {
        return playno;
    }

    public void setPlayno(String playno) {
        this.playno = playno;
    }

    public String getPlayticket() {
        return playticket;
    }

    public void setPlayticket(String playticket) {
        this.playticket = playticket;
    }
}
