package com.zenverex.device2;

import java.io.Serializable;

/**
 * A named pair of key codes (decimal strings): the pad key that confirms and the one that goes
 * back; and the pad's whole key map, "k1,k2,..." in the launcher's order (keyName).
 */
public class KeyMapping implements Serializable {

    private String name = "";
    private String confirmKey = "";
    private String returnKey = "";
    private String keyName = "";

    public String getName() {
        return name;
    }
    public String getConfirmKey() {
        return confirmKey;
    }
    public String getReturnKey() {
        return returnKey;
    }
    public String getKeyName() {
        return keyName;
    }
}
