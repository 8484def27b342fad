/*
 * Holds an EXDevice from the exdeviceservice client together with a display name. Both fields stay
 * null until their setters run.
 */
package com.zenverex.vr.startgame;

import com.yunos.tv.exdeviceservice.client.EXDevice;

class ControlDataAli {
    private EXDevice inputDevice;
    private String deviceName;

    public void setInputDevice(EXDevice inputDevice){
        this.inputDevice = inputDevice;
    }

    public void setDeviceName(String deviceName){
        this.deviceName = deviceName;
    }

    public EXDevice getInputDevice(){
        return inputDevice;
    }

    public String getDeviceName(){
        return deviceName;
    }
}
