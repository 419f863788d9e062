/*
 * Holds one supported bank's id, display name and image address, all as plain strings for the bank
 * list.
 */
package com.lanvelix.cyberpay.assist.model;

/**
 * 支持的银行
 */
public class SupportBanksInfo {

	private String Id;
	private String Name;
	private String Img_url;

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getImg_url() {
		return Img_url;
	}

	public void setImg_url(String img_url) {
		Img_url = img_url;
	}
}
