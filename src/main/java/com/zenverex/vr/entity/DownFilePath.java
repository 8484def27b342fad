/*
 * Holds the downfile answer: seven strings and a verify list. Every string starts as "" and the
 * list starts empty, so a field the answer leaves out still gives a non-null default.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the user server's downfile action: where a game file is downloaded from.
 */
public class DownFilePath implements Serializable {
    private String status = "";
    private String msg = "";
    private String fileurl = "";
    private String filename = "";
    /**
     * The file size is held as text. Nothing here parses it, so its unit and range are unchecked.
     */
    private String filesize = "";
    private String filelist = "";
    /**
     * Filemd5 is just the text the answer carries. This class neither computes a digest nor
     * compares one.
     */
    private String filemd5 = "";
    /**
     * Verify starts as an empty list, so a loop over it needs no null check. setVerify stores the
     * given list itself, so passing null brings the null back.
     */
    private List<Verify> verify = new ArrayList<Verify>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getFilelist() {
        return filelist;
    }

    public void setFilelist(String filelist) {
        this.filelist = filelist;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public List<Verify> getVerify() {
        return verify;
    }

    public void setVerify(List<Verify> verify) {
        this.verify = verify;
    }
}
