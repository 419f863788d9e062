/*
 * Constants shared across the payment plugin: channel and device values, bank-card and
 * order-status codes, handler message identifiers, service codes for network requests, and the
 * return codes that response parsing compares against. Most are strings, and the values shown in
 * use here are either placed into request JSON or compared with fields read from replies. Several
 * groups reuse the same short codes ("01", "02", "03"), so a value can only be read correctly
 * together with the field it came from.
 */
package com.lanvelix.cyberpay.assist.common;

/**
 * <p>
 * 文件名称: UniqueKey.java
 * </p>
 * <p>
 * 内容摘要: 常量类
 * </p>
 * <p>
 * 其他说明: 主要放置后台模块间交互需要传递的参数的定义
 * </p>
 */
public class UniqueKey {


	/**
	 * FrameworkManager.postBusinessRequest appends this after a hyphen to the host app's version
	 * name. It sends the result as the _CLIENT_PACKAGEVERSION field of every business request.
	 */
	public final static String CYBERPAY_PLUGIN_VERSION = "CJ2.0.0";
	
	// 手机支付渠道
	public static final String PAY_CHANNEL_MOBILE = "08";// app控件支付

	// 设备信息
	public final static String PAY_DEVICE_INFO = "1234567890";

	// 密码键盘是否随机
	public static final boolean KEYBOARD_RANDOM = false;
	
	public final static long getSMSSpliteTime = 60000;

	//** 银行卡类型 **//

	//-- 本行借记卡 --//
	public static final String BANKTYPE_LANVELIX = "01"; 

	//-- 他行借记卡 --//
	public static final String BANKTYPE_OTHERBANK = "02";

	//-- 非银行借记卡 --//
	public static final String BANKTYPE_NOCHINABANK = "03";
	
	// 支付方式-TP
	public final static String PAY_ORDER_PAYTYPE_1 = "0001"; 
	
	// 鉴权方式
	public final static String PAY_ORDER_AUTHTYPE_1 = "01";

	//** 订单状态 **//

	//-- 未支付 --//
	public static final String ORDERSTATUS_PREDE = "00"; 

	//-- 支付中 --//
	public static final String ORDERSTATUS_HANDLING = "01"; 

	//-- 已支付 --//
	public static final String ORDERSTATUS_PAYSUCCESS = "02"; 

	//-- 支付失败 --//
	public static final String ORDERSTATUS_PAYFALSE = "03"; 

	//-- 订单状态未知 --//
	public static final String ORDERSTATUS_UNKNOWN = "04";

	//** 银行卡类型 **//

	//-- 借记卡 --//
	public static final String CARD_TYPE_DEBIT = "01"; 

	//-- 信用卡 --//
	public static final String CARD_TYPE_CREDIT = "02";

	//-- 存折 --//
	public static final String CARD_TYPE_BANKBOOK = "03";

	//-- 未知 --//
	public static final String CARD_TYPE_UNKNOWN = "04";

	// -- 支付模块消息定制 --//
	public final static int PAY_MSG_SEND_PAY_START = 1000; // 发送支付请求事件

	/**
	 * The message identifiers run consecutively from 1000. Three events share one description, so
	 * a receiver can tell them apart only by the int value, and a new event needs an unused
	 * number.
	 */
	public final static int PAY_MSG_SEND_PAYRESULT_OK = 1001; // 返回支付结果事件

	public final static int PAY_MSG_GET_PAYRESULT_OK = 1002; // 返回支付结果事件

	public final static int PAY_MSG_GET_PAYRESULT_ERROR = 1003; // 返回支付结果事件

	/**
	 * This open/closed pair is held as the strings "1" and "0". Comparisons must use string
	 * equality, not a parsed number.
	 */
	public final static String XEZF_OPENED = "1";
	public final static String XEZF_CLOSEDED = "0";

	public static final String FORMAT_MONEY = "0.00";// 格式化精度

	// 当前用户对应本行借记卡是否有云证通
	public final static String ISCURRENTUSERSIGN = "1";

	// 其他本行用户对应本行借记卡是否有云证通
	public final static String ISOTHERUSERSIGN = "2";

	// 没有云证通
	public final static String NOUSERSIGN = "3";

	// -- 系统设置 --//
	//银联闪付没有开通
	public final static String NOOPENVISAUP = "0";

	//银联闪付已经开
	public final static String OPENEDVISAUP = "1";

	//没有支付该类型卡支持
	public final static String NOSUPPORTCARD = "2";

	//支付暂不可用
	public final static String CYBERPAYFALSE ="3";
	
	//支付交易Type
	public final static String BUSINESS_TYPE_PAY = "00";
	
	//根据手机号系统返回未录入银行账户
	public final static String SYSTEMPARAMETERS_CARD = "0";
	//根据手机号系统返回录入银行账户
	public final static String SYSTEMPARAMETERS_NOCARD = "1";
	
	//成功
	public final static String PAYRESULT_SUCCESS = "01";
    //失败
	public final static String PAYRESULT_FALSE = "02";
	//交易取消
	public final static String PAYRESULT_CANCEL = "03";
	//未安装软件
	public final static String PAYRESULT_NOINSTALLSOFT = "04";

	// -- 网络请求交易码 --//

	// - 系统 -//

	/**
	 * 系统查询订单信息接口码
	 */
	public final static String INTERFACE_SYSTEM_QUERYORDERINFO = "PECPCODQ";

	/**
	 * 消费，查询订单最新状态
	 */
	public final static String INTERFACE_PAY_LASTPAY = "PECPOPAY";

	/**
	 * 手机版 获取系统参数接口
	 */
	public final static String INTERFACE_SYSTEM_GETSYSTEMSETTING = "PECPSYSQ";

	/**
	 * 获取用户的上助支付的最后信用卡信息
	 */
	public final static String INTERFACE_GET_USERLASTCARDINFO = "PECPVISQ";

	/**
	 * 查询支付支持的银行信息
	 */
	public final static String INTERFACE_QUERY_PAY_SURRPORTBANKS = "PECPQRBK";

	/**
	 * 根据卡号查询卡信息的CODE
	 */
	public final static String REQUEST_QUERY_BANK_CARD = "PECPQRCI";

	/**
	 * 短信验证码获得servicecode
	 */
	public final static String REQUEST_GET_MOBILE_VERCODE = "PECPGDYN";
	
	//** 返回码 *//
	public static final String RESPONSE_OK = "AAAAAAA";
	
	//数据为空的返回码
	public final static String RESPONSE_NULL_DATA_CODE = "FFFFFFF";
	//数据为空的信息
	public final static String RESPONSE_NULL_DATA_MSG = "网络超时。若动账类交易，请查询余额或明细确认交易是否成功";
	
	//返回登录超时
	public static final String RESPONSE_SESSION_TIMEOUT = "CPFO010";
		
	/**
	 * This is the integer counterpart of the string default "3" in Parameters.timeout. The two are
	 * separate fields, so changing one leaves the other as it was.
	 */
	public static final int APP_TIMEOUT_DEFAULT = 3 ;
}
