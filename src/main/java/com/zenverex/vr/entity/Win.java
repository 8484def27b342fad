/*
 * Serializable record that pairs, for each of two players, a memory address with the value found
 * there, plus a spare string. All five fields are strings that start empty.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

public class Win implements Serializable {
    /**
     * 用于场外积分赛的存储对象
     * <集合对象>
     */
    private String p1_addr = "";//用户1内存地址
    /**
     * Addresses and values are both kept as text; turning them into numbers is left to whoever
     * reads them.
     */
    private String p1_val = "";//用户1内存地址值
    private String p2_addr = "";//用户2内存地址
    private String p2_val = "";//用户2内存地址值
    private String spare = "";//保留字段

    public Win() {
    }

    public String getSpare() {
        return spare;
    }

    public void setSpare(String spare) {
        this.spare = spare;
    }

    public String getP1_addr() {
        return p1_addr;
    }

    public void setP1_addr(String p1_addr) {
        this.p1_addr = p1_addr;
    }

    public String getP1_val() {
        return p1_val;
    }

    public void setP1_val(String p1_val) {
        this.p1_val = p1_val;
    }

    public String getP2_addr() {
        return p2_addr;
    }

    public void setP2_addr(String p2_addr) {
        this.p2_addr = p2_addr;
    }

    public String getP2_val() {
        return p2_val;
    }

    public void setP2_val(String p2_val) {
        this.p2_val = p2_val;
    }
}
