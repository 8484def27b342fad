package com.zenverex.device2;

/**
 * Public fields with no defaults, so every string may be null until it is assigned.
 */
public class StateSlot {

    public int slot;
    public String id;
    public String name;
    public String path;
    public String preview;

    public String getName() {
        return name;
    }
    public String getPath() {
        return path;
    }
}
