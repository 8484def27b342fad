/*
 * Serializable record of one comment with author fields, ids, a timestamp and a list of Replie
 * entries. Three constructors fill different subsets of the fields and leave the rest at their
 * initial values, and plain accessors read or replace each field. toString prints every field,
 * including the replies list, for logging.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment implements Serializable {
    private String avatar = "";
    private String comment = "";
    private String commentid = "";
    private String createtime = "";
    private String gameid = "";
    private String parentid = "";
    private List<Replie> replies=new ArrayList<>();
    /**
     * replycount is a separate string starting at "0"; nothing in this class keeps it in step with
     * the size of replies.
     */
    private String replycount = "0";
    private String type = "";
    private String uid = "";
    private String usename = "";

    /**
     * Renders every field in declaration order; replies is printed through its own toString, so a
     * null list shows as null.
     */
    @Override
    public String toString() {
        return "Comment [avatar=" + avatar + ", comment=" + comment + ", commentid=" + commentid + ", createtime="
                + createtime + ", gameid=" + gameid + ", parentid=" + parentid + ", replies=" + replies
                + ", replycount=" + replycount + ", type=" + type + ", uid=" + uid + ", usename=" + usename + "]";
    }

    /**
     * Leaves all fields at their initial values: empty strings, an empty replies list and
     * replycount "0".
     */
    public Comment() {
        super();
    }

    /**
     * Sets only avatar, comment, commentid and createtime; replies stays an empty list and
     * replycount stays "0".
     */
    public Comment(String avatar, String comment, String commentid, String createtime) {
        super();
        this.avatar = avatar;
        this.comment = comment;
        this.commentid = commentid;
        this.createtime = createtime;
    }

    /**
     * Sets every field; replies is stored by reference, so passing null makes getReplies return
     * null.
     */
    public Comment(String avatar, String comment, String commentid, String createtime, String gameid, String parentid,
            List<Replie> replies, String replycount, String type, String uid, String usename) {
        super();
        this.avatar = avatar;
        this.comment = comment;
        this.commentid = commentid;
        this.createtime = createtime;
        this.gameid = gameid;
        this.parentid = parentid;
        this.replies = replies;
        this.replycount = replycount;
        this.type = type;
        this.uid = uid;
        this.usename = usename;
    }

    /**
     * Leaves gameid, replycount, type and uid at their initial values, so replycount reads "0"
     * even when the given replies list has entries.
     */
    public Comment(String avatar, String comment, String commentid, String createtime, String parentid,
            List<Replie> replies, String usename) {
        super();
        this.avatar = avatar;
        this.comment = comment;
        this.commentid = commentid;
        this.createtime = createtime;
        this.parentid = parentid;
        this.replies = replies;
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

    public String getGameid() {
        return gameid;
    }

    public String getParentid() {
        return parentid;
    }

    public List<Replie> getReplies() {
        return replies;
    }

    public String getReplycount() {
        return replycount;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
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

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    /**
     * Stores the given list itself; replycount is left unchanged.
     */
    public void setReplies(List<Replie> replies) {
        this.replies = replies;
    }

    public void setReplycount(String replycount) {
        this.replycount = replycount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsename(String usename) {
        this.usename = usename;
    }

}
