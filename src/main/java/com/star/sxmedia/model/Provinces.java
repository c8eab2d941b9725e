/*
 * Id and display text of one province; ProvinceAdapter shows getText for each wheel row.
 */
package com.star.sxmedia.model;

/**
 * Parsed with fastjson from "provinces".
 */
public class Provinces {
	private int id;
	private String text;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
