package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * Answer of the play history (action userhistory).
 */
public class MyHistory implements Serializable {
    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
