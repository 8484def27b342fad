/*
 * Serializable record of a named entry with a label, a position and extra text; its fields start
 * as empty strings or zero, and both key codes start at -1.
 */
package com.zenverex.device2;

import java.io.Serializable;

public class HandKeyEntry implements Serializable {

    private String id = "";
    private String name = "";
    private String label = "";
    private Integer x = 0;
    private Integer y = 0;
    private String extra = "";
    private int confirmKey = -1;
    private int returnKey = -1;

    public String getName() {
        return name;
    }
    public Integer getX() {
        return x;
    }
    public Integer getY() {
        return y;
    }
    /**
     * Returns the same field as getName.
     */
    public String getDeviceName() {
        return name;
    }
    public int getConfirmKey() {
        return confirmKey;
    }
    public int getReturnKey() {
        return returnKey;
    }
}
