package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * Answer of a game's notices (action noticelist).
 */
public class NoticeList implements Serializable {
    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
