package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * A player in a room and the lag it measured (ms as text, null when unknown).
 */
public class Username_Lag implements Serializable {
    private String username;
    private String lag;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLag() {
        return lag;
    }

    public void setLag(String lag) {
        this.lag = lag;
    }
}
