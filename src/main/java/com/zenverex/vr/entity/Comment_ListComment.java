/*
 * Holds a status, a message, a count and a list of comments. Every field starts non-null, and the
 * list starts empty, so a loop over it needs no null check.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a game's comments: the total count and one page of comments.
 */
public class Comment_ListComment implements Serializable {

	private String status = "";
	private String msg = "";
	private String count = "0";
	private List<Comment> comments = new ArrayList<Comment>();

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

	public List<Comment> getComments() {
		return comments;
	}

	/**
	 * Stores the given list itself, so a null passed here makes getComments return null.
	 */
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
