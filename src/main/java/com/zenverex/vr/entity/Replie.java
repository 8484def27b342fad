/*
 * Serializable holder for one comment reply: avatar, comment text, comment id, creation time,
 * parent id and usename, all strings. It can be filled field by field after the empty constructor,
 * or all at once through the six-argument constructor.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

public class Replie implements Serializable {
    /**
     * 评论回复对象
     */
    private String avatar  = "";
    private String comment = "";
    private String commentid  = "";
    private String createtime  = "";
    private String parentid  = "";
    private String usename  = "";

    public Replie() {
    }
    /**
     * All six parameters are Strings, so passing them in the wrong order still compiles; the order
     * is avatar, comment, commentid, createtime, parentid, usename. Null arguments are stored as
     * given, replacing the empty defaults.
     */
    public Replie(String avatar, String comment, String commentid,
              String createtime, String parentid, String usename) {
        super();
        this.avatar = avatar;
        this.comment = comment;
        this.commentid = commentid;
        this.createtime = createtime;
        this.parentid = parentid;
        this.usename = usename;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentid() {
        return commentid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getParentid() {
        return parentid;
    }

    public String getUsename() {
        return usename;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public void setUsename(String usename) {
        this.usename = usename;
    }
}
