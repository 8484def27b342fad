package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * Answer of the user server's modifypassword action.
 */
public class AccountModifyPassword implements Serializable {
    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
