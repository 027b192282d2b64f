/*
 * Holds one comment entry: the user name, the user's photo path, a time string, the comment text
 * and an integer rank, each with a getter and setter.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * A rating with comment on a teaching unit.
 */
public class Comment implements Serializable {

	private String username;
	/**
	 * Photo path of the commenting user.
	 */
	private String url;
	/**
	 * The time is kept as the text it arrives in, not parsed into a date.
	 */
	private String time;
	private String comment;
	private int rank;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
}
