/*
 * Holds a status, a message, a count and a list of replies. Every field has a non-null default,
 * and the list starts empty.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a comment's replies: the total count and one page of replies.
 */
public class Comment_Listreply implements Serializable {

	private String status = "";
	private String msg = "";
	private String count = "0";
	private List<Replie> replies = new ArrayList<Replie>();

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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<Replie> getReplies() {
		return replies;
	}

	/**
	 * Keeps the list object it receives, so a caller that passes null gets null back from
	 * getReplies.
	 */
	public void setReplies(List<Replie> replies) {
		this.replies = replies;
	}
}
