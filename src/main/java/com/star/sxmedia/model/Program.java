/*
 * Carries a program's id, cover location and counts, with the group and comment counts kept as
 * Strings rather than the ints used in Group, so callers must parse them before doing arithmetic.
 */
package com.star.sxmedia.model;

public class Program {
	private int progreamId;
	private String programCover;
	private String groupCount;
	private String commentCount;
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
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	public String getGroupCount() {
		return groupCount;
	}
	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}
}
