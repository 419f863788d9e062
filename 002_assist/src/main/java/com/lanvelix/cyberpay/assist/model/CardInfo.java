/*
 * A serializable card record passed between payment screens as the card extra. Every value is a
 * String, including the amounts and the encrypted password, CVN2 and expiry.
 */
package com.lanvelix.cyberpay.assist.model;

import java.io.Serializable;

/**
 * 银行卡信息，作为 Intent 的 "card" 参数在页面间传递
 */
public class CardInfo implements Serializable {

	/**
	 * Fixed, so that a serialized card reads back under this class definition.
	 */
	private static final long serialVersionUID = 1L;

	// 卡号（隐藏卡号带标识）
	private String ACCNO;
	// 用户输入的卡号
	private String ACCNONOTAG;
	private String BANKNAME;
	private String BANKNO;
	// 银行类型：01本行 02他行 03非银行
	private String BankType;
	private String BankImgName;
	/**
	 * Holds either the backend letter D or C or a card type constant; Util.getCardType maps both
	 * forms to the same constant, and Util.getIsOverride looks up limits by it.
	 */
	private String CARDTYPE;
	private String CSTNO;
	private String CheckFlag;
	private String SIGNFLAG;
	private String UpFLAG;
	private String Ibsbankno;
	/**
	 * The card's reserved number; PayCheckVercodeView sends it in place of a masked entry that
	 * contains *.
	 */
	private String MOBILE;
	// 交易密码（密文）
	private String CardPWD;
	// 信用卡CVN2（密文）
	private String CreditCardCVN;
	// 信用卡有效期（密文）
	private String CreditCardValidDate;
	// 普通支付当日已消费
	private String DAYTRANAMT;
	// 当日已消费总和
	private String PayTaxi_AccDaySumAmt;
	private String Ctoc_DayLimitMoney;
	// 卡的单笔、日累计限额
	private String SINGLELMTAMT;
	private String TOTALLMTAMT;

	public String getACCNO() {
		return ACCNO;
	}

	public void setACCNO(String aCCNO) {
		// A hidden number carries a tag after |, which Util.getCardNo and getCardNoTag split
		// apart.
		ACCNO = aCCNO;
	}

	public void setACCNONOTAG(String aCCNONOTAG) {
		ACCNONOTAG = aCCNONOTAG;
	}

	public String getBANKNAME() {
		return BANKNAME;
	}

	public void setBANKNAME(String bANKNAME) {
		BANKNAME = bANKNAME;
	}

	public String getBANKNO() {
		return BANKNO;
	}

	public void setBANKNO(String bANKNO) {
		BANKNO = bANKNO;
	}

	public String getBankType() {
		return BankType;
	}

	/**
	 * Util.isLanveLixTypeCard compares values of this kind against UniqueKey.BANKTYPE_LANVELIX.
	 */
	public void setBankType(String bankType) {
		BankType = bankType;
	}

	public void setBankImgName(String bankImgName) {
		BankImgName = bankImgName;
	}

	public String getCARDTYPE() {
		return CARDTYPE;
	}

	public void setCARDTYPE(String cARDTYPE) {
		CARDTYPE = cARDTYPE;
	}

	public void setCSTNO(String cSTNO) {
		CSTNO = cSTNO;
	}

	public void setCheckFlag(String checkFlag) {
		CheckFlag = checkFlag;
	}

	public String getSIGNFLAG() {
		return SIGNFLAG;
	}

	public void setSIGNFLAG(String sIGNFLAG) {
		SIGNFLAG = sIGNFLAG;
	}

	public String getUpFLAG() {
		return UpFLAG;
	}

	public void setUpFLAG(String upFLAG) {
		UpFLAG = upFLAG;
	}

	public void setIbsbankno(String ibsbankno) {
		Ibsbankno = ibsbankno;
	}

	public String getMOBILE() {
		return MOBILE;
	}

	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}

	public String getCardPWD() {
		return CardPWD;
	}

	public void setCardPWD(String cardPWD) {
		// Holds ciphertext only; the whole card is serialized when it is passed in an Intent.
		CardPWD = cardPWD;
	}

	public String getCreditCardCVN() {
		return CreditCardCVN;
	}

	public void setCreditCardCVN(String creditCardCVN) {
		CreditCardCVN = creditCardCVN;
	}

	public String getCreditCardValidDate() {
		return CreditCardValidDate;
	}

	public void setCreditCardValidDate(String creditCardValidDate) {
		// Util.changeYearMonth can swap the halves of this value from MMYY to YYMM order.
		CreditCardValidDate = creditCardValidDate;
	}

	public String getDAYTRANAMT() {
		return DAYTRANAMT;
	}

	public void setDAYTRANAMT(String dAYTRANAMT) {
		// Amounts are strings; Util.getBigDecimal reads a blank one as zero.
		DAYTRANAMT = dAYTRANAMT;
	}

	public String getPayTaxi_AccDaySumAmt() {
		return PayTaxi_AccDaySumAmt;
	}

	public void setPayTaxi_AccDaySumAmt(String payTaxi_AccDaySumAmt) {
		PayTaxi_AccDaySumAmt = payTaxi_AccDaySumAmt;
	}

	public void setCtoc_DayLimitMoney(String ctoc_DayLimitMoney) {
		Ctoc_DayLimitMoney = ctoc_DayLimitMoney;
	}

	public String getSINGLELMTAMT() {
		return SINGLELMTAMT;
	}

	public String getTOTALLMTAMT() {
		return TOTALLMTAMT;
	}
}
