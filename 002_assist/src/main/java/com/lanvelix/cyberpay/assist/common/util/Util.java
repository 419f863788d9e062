/*
 * Static helpers shared by the payment screens. They cover null-safe strings, card and phone
 * display formatting, log masking and card type mapping. They also look up limits in
 * SystemParametersInfo, store card security text and build the SMS code request. Limit lookups
 * pass the card types on both sides through getCardType before matching. payResultCallback
 * forwards results to whatever listener Parameters holds, which CyberPayService sets.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.content.Context;
import android.widget.Toast;

import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.UniqueKey;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.OrderInfo;
import com.lanvelix.cyberpay.assist.model.SystemCardInfo;
import com.lanvelix.cyberpay.assist.model.SystemParametersInfo;
import com.lanvelix.cyberpay.assist.ui.view.PayCheckVercodeView;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

/**
 * 通用工具类
 */
public class Util {

	/** 隐藏卡号中卡号与卡标识的分隔符 */
	private static final String CARD_TAG_SEPARATOR = "|";

	/** 保存上一张卡支付安全信息的键 */
	private static final String KEY_PAY_CARD_SECURITY = "PayCardSecurity";

	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, so "  " returns true.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 任一为空即返回true
	 */
	public static boolean isEmpty(String str1, String str2) {
		return isEmpty(str1) || isEmpty(str2);
	}

	/**
	 * 取报文字段，不存在时返回空字符串
	 */
	public static String getjsonObj(JSONObject json, String key) {
		// A key that holds JSON null also yields "".
		if (json == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		return json.optString(key);
	}

	public static String trim(String str) {
		return str == null ? "" : str.trim();
	}

	public static String trim(Object obj) {
		return obj == null ? "" : obj.toString().trim();
	}

	/**
	 * 去掉所有空白字符
	 */
	public static String trimAll(String str) {
		return str == null ? "" : str.replaceAll("\\s", "");
	}

	/**
	 * 空值为0
	 */
	public static BigDecimal getBigDecimal(String value) {
		// Blank input gives zero. Otherwise the trimmed text must be a valid decimal or the
		// BigDecimal constructor throws NumberFormatException; for example " 12.50 " gives 12.50.
		if (isEmpty(value)) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(value.trim());
	}

	public static String getColorString(String color, String text) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}

	/**
	 * 卡号每四位一组，以空格分隔
	 */
	public static String formatCardNo(String cardNo) {
		return group(trimAll(cardNo), new int[] { 4 });
	}

	/**
	 * 手机号按3-4-4分组
	 */
	public static String formatPhoneNo(String phone) {
		return group(trimAll(phone), new int[] { 3, 4 });
	}

	/**
	 * 按给出的组长分组，最后一个组长用于其余部分
	 */
	private static String group(String s, int[] sizes) {
		StringBuilder sb = new StringBuilder();
		int start = 0;
		// Group i uses sizes[i], and every group past the end of the array reuses the last size;
		// for example sizes {3,4} on 12345678901 give 123 4567 8901.
		for (int i = 0; start < s.length(); i++) {
			int end = Math.min(s.length(), start + sizes[Math.min(i, sizes.length - 1)]);
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(s, start, end);
			start = end;
		}
		return sb.toString();
	}

	/**
	 * 隐藏手机号中间四位
	 */
	public static String formatHideMobile(String mobile) {
		String m = trimAll(mobile);
		if (m.length() < 11) {
			return m;
		}
		// Keeps the first three characters and everything from index 7, so 12345678901 becomes
		// 123****8901; shorter input is returned unmasked.
		return m.substring(0, 3) + "****" + m.substring(7);
	}

	/**
	 * 显示用卡号：保留前六位和后四位，中间以*隐藏，每四位一组
	 */
	public static String getFormatCardNo(String cardNo) {
		String no = trimAll(cardNo);
		// With ten or fewer digits there is nothing between the first six and the last four to
		// hide.
		if (no.length() <= 10) {
			return formatCardNo(no);
		}
		StringBuilder sb = new StringBuilder(no.substring(0, 6));
		// One star per hidden digit keeps the length. For example, 1234567890123456 becomes
		// 123456******3456 and is shown as 1234 56** **** 3456.
		for (int i = 10; i < no.length(); i++) {
			sb.append('*');
		}
		return formatCardNo(sb.append(no.substring(no.length() - 4)).toString());
	}

	/**
	 * 日志用报文：ACCNO只显示前六位和后四位
	 */
	public static String getLogText(JSONObject json) {
		// A null message gives the text "null", and a message without ACCNO is returned as it is.
		if (json == null || !json.has("ACCNO")) {
			return json + "";
		}
		try {
			// Works on a copy, so the caller's message keeps its full ACCNO; any tag after the
			// separator is dropped before masking.
			return new JSONObject(json.toString())
					.put("ACCNO", getFormatCardNo(getCardNo(json.optString("ACCNO")))).toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 隐藏卡号（卡号|卡标识）中的卡号部分；明文卡号原样返回
	 */
	public static String getCardNo(String accno) {
		String no = trim(accno);
		int index = no.indexOf(CARD_TAG_SEPARATOR);
		// "1234|abc" gives 1234 here, and getCardNoTag gives abc for the same input.
		return index == -1 ? no : no.substring(0, index);
	}

	/**
	 * 隐藏卡号（卡号|卡标识）中的卡标识；明文卡号返回空字符串
	 */
	public static String getCardNoTag(String accno) {
		String no = trim(accno);
		int index = no.indexOf(CARD_TAG_SEPARATOR);
		return index == -1 ? "" : no.substring(index + 1);
	}

	/**
	 * 后台卡类型转换：D借记卡为01，C信用卡为02，其余原样返回
	 */
	public static String getCardType(String cardType) {
		String type = trim(cardType);
		if ("D".equals(type)) {
			return UniqueKey.CARD_TYPE_DEBIT;
		}
		if ("C".equals(type)) {
			return UniqueKey.CARD_TYPE_CREDIT;
		}
		return type;
	}

	public static String getCardTypeName(String cardType) {
		// Passes through getCardType first, so both D and the debit constant give 借记卡.
		String type = getCardType(cardType);
		if (UniqueKey.CARD_TYPE_DEBIT.equals(type)) {
			return "借记卡";
		}
		if (UniqueKey.CARD_TYPE_CREDIT.equals(type)) {
			return "信用卡";
		}
		if (UniqueKey.CARD_TYPE_BANKBOOK.equals(type)) {
			return "存折";
		}
		return "";
	}

	/**
	 * 是否本行卡
	 */
	public static boolean isLanveLixTypeCard(String bankType) {
		return UniqueKey.BANKTYPE_LANVELIX.equals(bankType);
	}

	/**
	 * 系统限额
	 * 
	 * @param type 0单笔限额，1日累计限额
	 * @param riskLevel 风险等级，为空时取默认场景
	 * @param cardType 卡类型
	 * @return 限额；没有配置时为空字符串
	 */
	public static String getSystemLimitMoney(int type, String riskLevel, String cardType) {
		SystemCardInfo info = findSystemCardInfo(riskLevel, cardType);
		if (info == null) {
			return "";
		}
		return type == 0 ? info.getSingleLmtamt() : info.getDayLmtamt();
	}

	/**
	 * 系统参数的ISOVERRIDE；没有配置时为空字符串
	 */
	public static String getIsOverride(String riskLevel, CardInfo cardInfo) {
		SystemCardInfo info = findSystemCardInfo(riskLevel, cardInfo.getCARDTYPE());
		return info == null ? "" : trim(info.getIsOverride());
	}

	private static SystemCardInfo findSystemCardInfo(String riskLevel, String cardType) {
		// A blank risk level selects the default list and ignores each entry's risk level;
		// otherwise an entry must match both card type and risk level exactly.
		boolean byDefault = isEmpty(riskLevel);
		List list = byDefault ? SystemParametersInfo.getInstance().getSystem_DefaultList()
				: SystemParametersInfo.getInstance().getSystem_ResultList();
		String type = getCardType(cardType);
		// The first matching entry wins; each element is cast to SystemCardInfo, so a list must
		// hold only that type.
		for (Object obj : list) {
			SystemCardInfo info = (SystemCardInfo) obj;
			if (type.equals(getCardType(info.getCardType()))
					&& (byDefault || riskLevel.equals(info.getRiskLevel()))) {
				return info;
			}
		}
		return null;
	}

	public static String getPayCardSecurity(Context context) {
		// Returns "" when nothing has been saved yet.
		return PhoneUtil.getValueFromSharedPreferences(KEY_PAY_CARD_SECURITY, "");
	}

	public static void savePayCardSecurity(Context context, String security) {
		// The key is fixed, so each save replaces the previous card's value.
		PhoneUtil.saveValueToSharedPreferences(KEY_PAY_CARD_SECURITY, security);
	}

	/**
	 * 将支付结果返回给调用方
	 */
	public static void payResultCallback(String resultCode) {
		// With no listener installed the result is dropped; CyberPayService installs one that
		// forwards the code to all registered callbacks.
		if (Parameters.mCyberPayListener != null) {
			Parameters.mCyberPayListener.payEnd(resultCode);
		}
	}

	/**
	 * 设置获取短信验证码的请求报文（手机号在获取时填入）
	 */
	public static void setPaySmsVercodeRequest(PayCheckVercodeView view) {
		// MOBILE is left out here; PayCheckVercodeView copies this request and adds the number
		// when it sends it.
		JSONObject request = new JSONObject();
		try {
			request.put("BUSINESSTYPE", UniqueKey.BUSINESS_TYPE_PAY);
			request.put("PAYCHANNEL", UniqueKey.PAY_CHANNEL_MOBILE);
			request.put("MERID", Parameters.CurrentOrderMerID);
			request.put("ORDERNO", Parameters.CurrentOrderNo);
			// trim turns a missing amount into "".
			request.put("ORDERAMT", trim(OrderInfo.getInstance().getOrderMoney()));
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}
		view.setRequest(request);
	}

	public static void showToast(String message) {
		Toast.makeText(PhoneUtil.getContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 有效期MMYY转为YYMM。作用于加密值：每个字符16位十六进制，故交换前后两半
	 */
	public static String changeYearMonth(String validDate) {
		String date = trim(validDate);
		// An odd length cannot be split evenly and is returned unchanged; with an even length,
		// 1225 becomes 2512.
		if (date.length() % 2 != 0) {
			return date;
		}
		int half = date.length() / 2;
		return date.substring(half) + date.substring(0, half);
	}
}
