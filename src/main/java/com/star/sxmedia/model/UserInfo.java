package com.star.sxmedia.model;

/**
 * Parsed with fastjson from "userLogin" (login, register) or "user" (person info): the keys of RefreshUser plus id.
 */
public class UserInfo extends RefreshUser {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
