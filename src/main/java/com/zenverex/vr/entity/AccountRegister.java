/*
 * Holds the register answer as four strings. Each one starts empty, so a field the answer leaves
 * out reads as "" and never as null.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * Answer of the user server's register action: the new account.
 */
public class AccountRegister implements Serializable {
    /**
     * Status is plain server text. This class never checks or interprets it.
     */
    private String status = "";
    private String uid = "";
    private String username = "";
    private String ticket = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
