/*
 * Banner entry holding a type string, a program id and an image URL. fastjson fills it through the
 * setters, so each setter name gives the JSON key it reads.
 */
package com.star.sxmedia.model;

/**
 * Parsed with fastjson from "bannerList".
 */
public class Banner {
	private String type;
	private int programId;
	private String imgUrl;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getProgramId() {
		return programId;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
