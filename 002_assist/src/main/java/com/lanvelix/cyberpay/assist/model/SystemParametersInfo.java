/*
 * A process-wide store of system parameters. It holds single and daily limits by scene, dynamic
 * password settings, and two lists of SystemCardInfo that Util searches for per-card limits and
 * the override flag.
 */
package com.lanvelix.cyberpay.assist.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统参数（单例）
 */
public class SystemParametersInfo {

	private static final SystemParametersInfo instance = new SystemParametersInfo();

	private String System_Taxi_SingleLimitMoney;
	private String System_C2C_SingleLimitMoney;
	private String System_PWD_SingleLimitMoney;
	private String System_Taxi_DayLimitMoney;
	private String System_C2C_DayLimitMoney;
	private String System_PWD_DayLimitMoney;
	private String System_DYPWD_length;
	private String System_DYPWD_ValiTime;
	private String System_Taxi_RiskLevel;
	// 风险等级对应的验证方式（SystemCardInfo）
	private List System_ResultList = new ArrayList();
	// 默认场景（SystemCardInfo）
	private List System_DefaultList = new ArrayList();

	/**
	 * Private, so the single eager instance is the only one.
	 */
	private SystemParametersInfo() {
	}

	public static SystemParametersInfo getInstance() {
		return instance;
	}

	public void setSystem_Taxi_SingleLimitMoney(String value) {
		System_Taxi_SingleLimitMoney = value;
	}

	public void setSystem_C2C_SingleLimitMoney(String value) {
		System_C2C_SingleLimitMoney = value;
	}

	public void setSystem_PWD_SingleLimitMoney(String value) {
		System_PWD_SingleLimitMoney = value;
	}

	public void setSystem_Taxi_DayLimitMoney(String value) {
		System_Taxi_DayLimitMoney = value;
	}

	public void setSystem_C2C_DayLimitMoney(String value) {
		System_C2C_DayLimitMoney = value;
	}

	public void setSystem_PWD_DayLimitMoney(String value) {
		System_PWD_DayLimitMoney = value;
	}

	public void setSystem_DYPWD_length(String value) {
		System_DYPWD_length = value;
	}

	public void setSystem_DYPWD_ValiTime(String value) {
		System_DYPWD_ValiTime = value;
	}

	public void setSystem_Taxi_RiskLevel(String value) {
		System_Taxi_RiskLevel = value;
	}

	/**
	 * Searched when a risk level is given; entries are cast to SystemCardInfo, so anything else
	 * placed here makes the lookup fail.
	 */
	public List getSystem_ResultList() {
		return System_ResultList;
	}

	/**
	 * Replaces the reference, not the contents, so later changes to the caller's list show here
	 * too.
	 */
	public void setSystem_ResultList(List list) {
		System_ResultList = list;
	}

	/**
	 * Searched when the risk level is blank; it starts empty, so lookups return "" until a list is
	 * set.
	 */
	public List getSystem_DefaultList() {
		return System_DefaultList;
	}

	public void setSystem_DefaultList(List list) {
		System_DefaultList = list;
	}
}
