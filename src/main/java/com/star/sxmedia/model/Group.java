/*
 * Holds a program's id, cover location, title and its group and comment counts as plain bean
 * properties; unlike Program, both counts here are ints.
 */
package com.star.sxmedia.model;

public class Group {
	private int progreamId;
	private String programCover;
	private String title;
	/**
	 * Both counts default to 0 when never set.
	 */
	private int groupCount;
	private int commentCount;
	public int getProgreamId() {
		return progreamId;
	}
	public void setProgreamId(int progreamId) {
		this.progreamId = progreamId;
	}
	public String getProgramCover() {
		return programCover;
	}
	public void setProgramCover(String programCover) {
		this.programCover = programCover;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getGroupCount() {
		return groupCount;
	}
	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
}
