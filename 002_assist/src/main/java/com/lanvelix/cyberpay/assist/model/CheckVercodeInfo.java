/*
 * A process-wide holder for the current SMS code's id and text; PayCheckVercodeView sets the id
 * from VAID after a successful request.
 */
package com.lanvelix.cyberpay.assist.model;

/**
 * 短信验证码信息（单例）
 */
public class CheckVercodeInfo {

	private static final CheckVercodeInfo instance = new CheckVercodeInfo();

	// 验证码编号
	private String VercodeID;
	// 验证码正文
	private String VercodeNumber;

	private CheckVercodeInfo() {
	}

	public static CheckVercodeInfo getInstance() {
		return instance;
	}

	/**
	 * Resets both values to null, so no stale id remains.
	 */
	public void clear() {
		VercodeID = null;
		VercodeNumber = null;
	}

	public String getVercodeID() {
		return VercodeID;
	}

	public void setVercodeID(String vercodeID) {
		VercodeID = vercodeID;
	}

	public String getVercodeNumber() {
		return VercodeNumber;
	}

	public void setVercodeNumber(String vercodeNumber) {
		VercodeNumber = vercodeNumber;
	}
}
