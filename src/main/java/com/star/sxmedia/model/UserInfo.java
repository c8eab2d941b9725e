package com.star.sxmedia.model;

/**
 * Parsed with fastjson from "userLogin" (login, register) or "user" (person info).
 */
public class UserInfo {
	private int id;
	private String nickName;
	private String avatar;
	private String cover;
	/** 1 男, 0 女, 3 未知 */
	private int gender;
	private String userConstellation;
	private String locationCity;
	private String userInfoDetail;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getUserConstellation() {
		return userConstellation;
	}

	public void setUserConstellation(String userConstellation) {
		this.userConstellation = userConstellation;
	}

	public String getLocationCity() {
		return locationCity;
	}

	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}

	public String getUserInfoDetail() {
		return userInfoDetail;
	}

	public void setUserInfoDetail(String userInfoDetail) {
		this.userInfoDetail = userInfoDetail;
	}
}
