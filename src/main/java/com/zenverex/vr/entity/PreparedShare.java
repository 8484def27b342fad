/*
 * Interprets an integer status: 1 means success, -2 means repeat, and any other value, including
 * the default 0, means neither.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

public class PreparedShare implements Serializable{
    private int status;

    public boolean isSuccess(){
        return status == 1;
    }
    public boolean isRepeat(){
        return status == -2;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
