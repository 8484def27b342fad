package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * A fight game's settings (action getgamesetting): setting carries op, win and extdata.
 */
public class GetFightGame implements Serializable {
    private String status = "";
    private FightGame setting;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public FightGame getSetting() {
        return setting;
    }

    public void setSetting(FightGame setting) {
        this.setting = setting;
    }
}
