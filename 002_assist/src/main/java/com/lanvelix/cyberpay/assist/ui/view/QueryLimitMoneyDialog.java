/*
 * Builds a one-button message dialog with a card's single-payment and daily limits for the current
 * order's risk level, plus the amount paid today, and shows it when show is called.
 */
package com.lanvelix.cyberpay.assist.ui.view;

import android.content.Context;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.common.util.DialogWrap;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.OrderInfo;

/**
 * 查限额对话框：按订单风险等级与卡类型显示单笔、日累计限额及当日已支付金额
 */
public class QueryLimitMoneyDialog {

	private final DialogWrap dialog;

	public QueryLimitMoneyDialog(Context context, CardInfo cardInfo) {
		String riskLevel = OrderInfo.getInstance().getOrderRiskLevel();
		// Limit index 0 gives the single-payment limit and 1 the daily total, both looked up by
		// the order's risk level and the card type; toPlainString keeps the paid amount out of
		// exponent notation.
		String message = Util.trim(cardInfo.getBANKNAME()) + Util.getCardTypeName(cardInfo.getCARDTYPE())
				+ "\n单笔限额：" + Util.getSystemLimitMoney(0, riskLevel, cardInfo.getCARDTYPE()) + "元"
				+ "\n日累计限额：" + Util.getSystemLimitMoney(1, riskLevel, cardInfo.getCARDTYPE()) + "元"
				+ "\n今日已支付：" + Util.getBigDecimal(cardInfo.getDAYTRANAMT()).toPlainString() + "元";
		dialog = new DialogWrap(context);
		dialog.setMessage(message);
		dialog.setOKButton(R.string.cyberpay_common_ok, null);
	}

	public void show() {
		dialog.show();
	}
}
