package com.zenverex.device2;

import java.io.Serializable;

/**
 * A named pair of key codes (decimal strings): the pad key that confirms and the one that goes
 * back.
 */
public class KeyMapping implements Serializable {

    private String name = "";
    private String confirmKey = "";
    private String returnKey = "";

    public String getName() {
        return name;
    }
    public String getConfirmKey() {
        return confirmKey;
    }
    public String getReturnKey() {
        return returnKey;
    }
}
