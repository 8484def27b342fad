package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * Answer of a submitted comment or reply: status "1" and the new comment's id on success.
 */
public class Comment_SubmitComment implements Serializable {

	private String status = "";
	private String msg = "";
	private String commentid = "";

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

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}
}
