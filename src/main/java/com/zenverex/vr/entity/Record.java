package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * Answer to a submitted fight result (action submitresult).
 */
public class Record implements Serializable {
    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
