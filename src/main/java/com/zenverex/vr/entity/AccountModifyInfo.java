package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * Answer of the user server's modify action.
 */
public class AccountModifyInfo implements Serializable {
    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
