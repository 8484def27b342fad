/*
 * Mutable holder pairing a hot-key string with an integer heat value, both set and read through
 * plain accessors.
 */
package com.zenverex.vr.sdk.appstore.node;

public class HotKeyItem {
    private String mHotKey;
    private int mHeat;

    public int getHeat() {
        return mHeat;
    }

    public void setHeat(int heat) {
        mHeat = heat;
    }

    public String getHotKey() {
        return mHotKey;
    }

    public void setHotKey(String hotKey) {
        mHotKey = hotKey;
    }
}
