/*
 * Three serializable string properties, p1, p2 and fc, with plain getters and setters.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

public class OP implements Serializable {
    /**
     * Each of the three starts as "", so none of them is null unless a setter is given null.
     */
    private String p1 = "";
    private String p2 = "";
    private String fc = "";

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }
}
