/*
 * Carries where to reach a room's login server and its ping service, every value as text the way
 * the server sends it. All fields default to empty strings and become null only if a setter stores
 * null.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * The login server of a room and its ping service (action getlogininfo).
 */
public class ServerInfo implements Serializable {
    private String status = "";
    private String ip = "";
    /**
     * Ports are strings; a caller that opens a connection must parse them, and Integer.parseInt on
     * the empty default throws NumberFormatException.
     */
    private String port = "";
    private String pingip = "";
    private String pingport = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPingip() {
        return pingip;
    }

    public void setPingip(String pingip) {
        this.pingip = pingip;
    }

    public String getPingport() {
        return pingport;
    }

    public void setPingport(String pingport) {
        this.pingport = pingport;
    }
}
