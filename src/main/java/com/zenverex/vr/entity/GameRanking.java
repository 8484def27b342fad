package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * Answer of the ranking list (action usertoplist).
 */
public class GameRanking implements Serializable {
    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
