/*
 * A process-wide holder for the order being paid, shared by all screens through getInstance.
 * Values persist until clearOrder resets them, so a field the next order leaves unset still holds
 * the old value.
 */
package com.lanvelix.cyberpay.assist.model;

/**
 * 当前支付的订单信息（单例）
 */
public class OrderInfo {

	/**
	 * Created eagerly with the class, so getInstance never returns null.
	 */
	private static final OrderInfo instance = new OrderInfo();

	private String OrderMerID;
	private String OrderMerjnlno;
	private String OrderNumber;
	private String OrderMerShortName;
	/**
	 * Kept as text; Util.setPaySmsVercodeRequest trims it into ORDERAMT.
	 */
	private String OrderMoney;
	private String OrderGoodToPeople;
	private String OrderSupportCardType;
	/**
	 * A blank level passed to Util's limit lookups selects the default list instead of the
	 * per-level list.
	 */
	private String OrderRiskLevel;
	private String OrderArrivalDate;
	private String OrderArrivalTime;
	private String OrderSTT;

	private OrderInfo() {
	}

	public static OrderInfo getInstance() {
		return instance;
	}

	/**
	 * Sets all eleven fields to null; where callers wrap a getter in Util.trim, the null becomes
	 * "".
	 */
	public void clearOrder() {
		OrderMerID = null;
		OrderMerjnlno = null;
		OrderNumber = null;
		OrderMerShortName = null;
		OrderMoney = null;
		OrderGoodToPeople = null;
		OrderSupportCardType = null;
		OrderRiskLevel = null;
		OrderArrivalDate = null;
		OrderArrivalTime = null;
		OrderSTT = null;
	}

	public void setOrderMerID(String orderMerID) {
		OrderMerID = orderMerID;
	}

	public String getOrderMerjnlno() {
		return OrderMerjnlno;
	}

	public void setOrderMerjnlno(String orderMerjnlno) {
		OrderMerjnlno = orderMerjnlno;
	}

	public String getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}

	public String getOrderMerShortName() {
		return OrderMerShortName;
	}

	public void setOrderMerShortName(String orderMerShortName) {
		OrderMerShortName = orderMerShortName;
	}

	public String getOrderMoney() {
		return OrderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		OrderMoney = orderMoney;
	}

	public String getOrderGoodToPeople() {
		return OrderGoodToPeople;
	}

	public void setOrderGoodToPeople(String orderGoodToPeople) {
		OrderGoodToPeople = orderGoodToPeople;
	}

	public void setOrderSupportCardType(String orderSupportCardType) {
		OrderSupportCardType = orderSupportCardType;
	}

	public String getOrderRiskLevel() {
		return OrderRiskLevel;
	}

	public void setOrderRiskLevel(String orderRiskLevel) {
		OrderRiskLevel = orderRiskLevel;
	}

	public String getOrderArrivalDate() {
		return OrderArrivalDate;
	}

	public void setOrderArrivalDate(String orderArrivalDate) {
		OrderArrivalDate = orderArrivalDate;
	}

	public String getOrderArrivalTime() {
		return OrderArrivalTime;
	}

	public void setOrderArrivalTime(String orderArrivalTime) {
		OrderArrivalTime = orderArrivalTime;
	}

	public String getOrderSTT() {
		return OrderSTT;
	}

	public void setOrderSTT(String orderSTT) {
		OrderSTT = orderSTT;
	}
}
