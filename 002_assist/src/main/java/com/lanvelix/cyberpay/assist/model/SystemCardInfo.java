/*
 * One entry of the system parameter lists. Util.findSystemCardInfo matches entries by card type,
 * and also by risk level when it searches the per-level list.
 */
package com.lanvelix.cyberpay.assist.model;

/**
 * 系统参数中一种卡类型的限额与验证方式
 */
public class SystemCardInfo {

	private String RiskLevel;
	/**
	 * Compared after Util.getCardType, so D and the debit constant match each other.
	 */
	private String CardType;
	private String AuthType;
	// 单笔限额
	private String SingleLmtamt;
	// 当日限额
	private String DayLmtamt;
	// 是否覆盖
	private String IsOverride;

	public String getRiskLevel() {
		return RiskLevel;
	}

	public void setRiskLevel(String riskLevel) {
		RiskLevel = riskLevel;
	}

	public String getCardType() {
		return CardType;
	}

	public void setCardType(String cardType) {
		CardType = cardType;
	}

	public void setAuthType(String authType) {
		AuthType = authType;
	}

	/**
	 * Util.getSystemLimitMoney returns this as it is for type 0, and DayLmtamt for any other type.
	 */
	public String getSingleLmtamt() {
		return SingleLmtamt;
	}

	public void setSingleLmtamt(String singleLmtamt) {
		SingleLmtamt = singleLmtamt;
	}

	public String getDayLmtamt() {
		return DayLmtamt;
	}

	public void setDayLmtamt(String dayLmtamt) {
		DayLmtamt = dayLmtamt;
	}

	public String getIsOverride() {
		return IsOverride;
	}

	public void setIsOverride(String isOverride) {
		IsOverride = isOverride;
	}
}
