/*
 * Mutable holder for a slot number and public string fields named for ids, paths and a date; three
 * of them have getters.
 */
package com.zenverex.device2;

public class StateSlot {

    public int slot;
    public String id;
    public String name;
    public String romPath;
    public String statePath;
    public String pngPath;
    public String date;

    public String getName() {
        return name;
    }
    public String getStatePath() {
        return statePath;
    }
    public String getPngPath() {
        return pngPath;
    }
}
