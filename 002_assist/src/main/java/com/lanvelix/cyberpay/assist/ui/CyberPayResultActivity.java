/*
 * Shows the payment result page: the merchant, time, order number and formatted amount come from
 * the OrderInfo singleton. The back key is swallowed, so the pay-back button is the exit this
 * screen offers; it reports PAYRESULT_SUCCESS and then finishes.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.common.UniqueKey;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.OrderInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 支付结果
 */
public class CyberPayResultActivity extends CyberPayBaseActivity {
	private Button payBackButton = null;

	/**
	 * The amount is parsed as a BigDecimal from the order money string, so this pattern formats
	 * the exact digits without double rounding.
	 */
	private DecimalFormat amountFormat = new DecimalFormat(UniqueKey.FORMAT_MONEY);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyberpay_payresult_layout);

		TextView tv = (TextView)findViewById(R.id.id_common_header_txt_title);
		tv.setText(R.string.cyberpay_app_name);

		this.showOrderInfo();
	}

	/**
	 * 显示订单信息
	 */
	private void showOrderInfo() {

		try {
			TextView merNameText = (TextView)findViewById(R.id.id_txt_ru_order_mername);
			TextView orderTimeText = (TextView)findViewById(R.id.id_txt_ru_order_time);
			TextView orderNbrText = (TextView)findViewById(R.id.id_txt_ru_order_orderno);
			TextView orderMoneyText = (TextView)findViewById(R.id.id_txt_ru_order_paymoney);

			// The listener is attached before the order values are read, so a failure while
			// formatting the amount still leaves a working exit button.
			payBackButton = (Button)findViewById(R.id.bu_payback);
			payBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Success is reported to the caller before this screen closes.
						Util.payResultCallback(UniqueKey.PAYRESULT_SUCCESS);
						CyberPayResultActivity.this.finish();
					}
					catch (Exception e) {
						LoggerUtil.exception(e);
					}
				}
			});

			merNameText.setText(OrderInfo.getInstance().getOrderMerShortName());
			orderTimeText.setText(OrderInfo.getInstance().getOrderArrivalDate() + " " + OrderInfo.getInstance().getOrderArrivalTime());
			orderNbrText.setText(OrderInfo.getInstance().getOrderNumber());

			// A non-numeric or null amount throws here. The outer catch then skips the amount text;
			// the back button already has its listener.
			String orderMoney = amountFormat.format(new BigDecimal(OrderInfo.getInstance().getOrderMoney()));

			orderMoneyText.setText(Html.fromHtml(getString(R.string.cyberpay_pay_money, Util.getColorString("#FE7609", orderMoney) + "元")));
		}
		catch (Exception e) {
			// 显示订单信息异常
			LoggerUtil.exception(e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key so it does not close the result page.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
