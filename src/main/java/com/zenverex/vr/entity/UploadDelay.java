package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * Answer to a delay upload (action uploaddelay).
 */
public class UploadDelay implements Serializable {
    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
