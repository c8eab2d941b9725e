/*
 * Bean for one user comment: the author's id, nickname and avatar, plus the comment text and its
 * time. fastjson fills it through the setters, so each setter name gives the JSON key it reads.
 */
package com.star.sxmedia.model;

/**
 * Parsed with fastjson from a comment list's "dataList".
 */
public class Comment {
	private int userID;
	private String nickName;
	private String commentContent;
	/** epoch milliseconds */
	private String commentTime;
	private String avatar;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	/**
	 * Returned as stored text; callers must parse it to a long before formatting it as a date.
	 */
	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
