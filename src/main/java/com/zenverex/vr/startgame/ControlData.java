/*
 * Holds an Android InputDevice together with a display name, filled through setters. Both fields
 * stay null until their setter runs.
 */
package com.zenverex.vr.startgame;

import android.view.InputDevice;

class ControlData {
    private InputDevice inputDevice;
    private String deviceName;

    public void setInputDevice(InputDevice inputDevice){
        this.inputDevice = inputDevice;
    }

    public void setDeviceName(String deviceName){
        this.deviceName = deviceName;
    }

    public InputDevice getInputDevice(){
        return inputDevice;
    }

    public String getDeviceName(){
        return deviceName;
    }
}
