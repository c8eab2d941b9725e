/*
 * Holds the user profile fields of a refresh reply; UserCenterFragment builds it with fastjson
 * from the response's "maps" value and reads the avatar and cover from it.
 */
package com.star.sxmedia.model;

public class RefreshUser {

	private String nickName;
	private String cover;
	/**
	 * As an int, gender defaults to 0 when it is never set, while every String field here defaults
	 * to null.
	 */
	private int gender;
	private String userConstellation;
	private String userInfoDetail;
	private String personalAddress;
	private String personalName;
	private String personalPhone;
	private String locationCity;
	/**
	 * avatar and cover hold image locations that UserCenterFragment passes straight to
	 * ImageLoader.displayImage; a null value there shows the loader's empty-URI placeholder.
	 */
	private String avatar;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getUserInfoDetail() {
		return userInfoDetail;
	}

	public void setUserInfoDetail(String userInfoDetail) {
		this.userInfoDetail = userInfoDetail;
	}

	public String getPersonalPhone() {
		return personalPhone;
	}

	public void setPersonalPhone(String personalPhone) {
		this.personalPhone = personalPhone;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPersonalName() {
		return personalName;
	}

	public void setPersonalName(String personalName) {
		this.personalName = personalName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public String getPersonalAddress() {
		return personalAddress;
	}

	public void setPersonalAddress(String personalAddress) {
		this.personalAddress = personalAddress;
	}

}
