package com.lanvelix.cyberpay.assist.common;

import com.lanvelix.cyberpay.assist.main.CyberPayListener;
import com.lanvelix.cyberpay.assist.model.CardInfo;

/**
 * <p>
 * 文件名称: Parameters.java
 * </p>
 * <p>
 * 内容摘要: 全局参数类
 * </p>
 * <p>
 * 其他说明: 放置的是在程序中需要在各个类中通用的变量
 * </p>
 */

public class Parameters {

	/**
	 * 程序进入后台最后时间
	 */
	public static long appExitTime = 0;

	/**
	 * 应用是否在前台
	 */
	public static boolean appOnForeground = true;

	/**
	 * Held as text, while UniqueKey.APP_TIMEOUT_DEFAULT holds the same value 3 as an int. Keep the
	 * two in step if either changes.
	 */
	public static String timeout = "3";// 网络超时时间

	// CurrentOrderNo
	// 用户在app中需要支付的订单号
	public static String CurrentOrderNo = "";

	// CurrentOrderMerID
	// 用户在app中需要支付的订单商户号
	public static String CurrentOrderMerID = "";

	/**
	 * Shared static state. It stays null until set, so check it before calling.
	 */
	public static CyberPayListener mCyberPayListener = null;

	public static String payResponse = null;

	// 当前短信验证流水号
	public static String CurrentSmsValidID = "";

	public static boolean isAddCommonCards = true;
	
	//保存当前是否为小额支付
	public static boolean isOpenSmallPay = false;
	
	public static String phoneNumber;

	public static CardInfo CurrentCardInfo = null;

	// 支付时的卡安全信息
	public static String PayCardSecurity = "";

	//是否在支付前编辑过卡号
	public static boolean isEditCardNo = false;

	// 验证/设置密码的卡信息
	public static CardInfo lastCard = null;

}
