/*
 * Runs the first screen of a card payment. It reads the merchant id and order number from the
 * launching intent's "data" JSON, loads the order details on a worker thread into the OrderInfo
 * singleton, and then moves forward through numbered handler messages. Code 200 checks the order
 * status and requests system parameters. Code 10000 optionally looks up the last used card and
 * then reaches initViews, through 201 or directly. After the user enters a card, validateCardNo
 * and requestCardInfo lead to 202 (pay) or 203 (limit query), where checkCardAvailable and
 * isOverLimit decide the next step. State is shared through static Parameters fields, the
 * OrderInfo singleton and the responseInfo field, which worker threads overwrite.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.UniqueKey;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.util.DialogCreater;
import com.lanvelix.cyberpay.assist.common.util.DialogWrap;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.ProgressDialogCreater;
import com.lanvelix.cyberpay.assist.common.util.ThreadUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.common.util.bussness.GetSystemInfoUtils;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.OrderInfo;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;
import com.lanvelix.cyberpay.assist.ui.custom.CardNoInputWatcher;
import com.lanvelix.cyberpay.assist.ui.view.QueryLimitMoneyDialog;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 首页面
 * 
 */
public class CyberPayMainActivity extends CyberPayBaseActivity {

	/**
	 * Holds this activity and is set in onCreate. Dialogs, including those opened from anonymous
	 * listeners and handler cases, use it as their context.
	 */
	private Context context = null;

	/**
	 * Reset to a fresh ResponseInfo at the start of each background request. If an exception is
	 * thrown before a response is parsed, the error message carries this empty object instead of
	 * null.
	 */
	ResponseInfo responseInfo = null;

	/**
	 * Assigned only in initViews. validateCardNo reads it on the manual-entry path, so card
	 * validation must not run before the views are initialised.
	 */
	EditText cardNoEdit = null;

	/**
	 * Starts false, so the extra order rows are collapsed when the screen first appears. The arrow
	 * image flips it on each tap.
	 */
	boolean expanded = false;

	ImageView clearCardNoButton = null;

	/**
	 * Formats typed card numbers. Formatting is switched off while the field shows the last-card
	 * label and switched back on when the field is cleared.
	 */
	CardNoInputWatcher cardNoWatcher = null;

	// events

	// 【更多】：

	OnClickListener supportBanksListener = new OnClickListener() {

		// Opens the supported-banks list on top of this screen. The payment state stays untouched.
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CyberPayMainActivity.this,
					CyberPaySupportBanksActivity.class);
			CyberPayMainActivity.this.startActivity(intent);
		}
	};

	// 【查限额】
	OnClickListener limitMoneyListener = new OnClickListener() {

		// Uses the same validation as the pay button but passes true. The result therefore arrives
		// as message 203 and only shows the card's limits.
		@Override
		public void onClick(View v) {
			String cardNo = validateCardNo();
			if (!TextUtils.isEmpty(cardNo)) {
				requestCardInfo(cardNo, true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUtil.warn("mainpayoncreate", "mainpayoncreate");
		setContentView(R.layout.cyberpay_mainpay_layout);

		// Stored before any listener or handler needs it.
		context = this;

		// Registers this screen so finishPay can close it later through
		// finishPayActivityFromManagerList.
		addPayActivityToManagerList(this);

		// Drops any card left from an earlier payment. The last card is shown only after the
		// lookup in case 10000 fills it again.
		Parameters.lastCard = null;

	}

	@Override
	protected void startMainView() {
		super.startMainView();
		Intent intent = getIntent();
		if (intent == null) {
			finishPay(UniqueKey.PAYRESULT_FALSE);
		} else {
			String orderStr = intent.getStringExtra("data");
			try {

				// A malformed payload throws. The catch then sets both ids to empty strings, so
				// the order query below is still sent, with empty values.
				JSONObject orderJsonObj = new JSONObject(orderStr);
				Parameters.CurrentOrderMerID = Util.getjsonObj(orderJsonObj,
						"MERID");
				Parameters.CurrentOrderNo = Util.getjsonObj(orderJsonObj,
						"ORDERNO");

			} catch (Exception e) {
				LoggerUtil.exception(e);
				Parameters.CurrentOrderMerID = "";
				Parameters.CurrentOrderNo = "";
			}
		}

		// 获取上一张卡的支付CardSecurity
		Parameters.PayCardSecurity = Util.getPayCardSecurity(this);

		// 获取订单信息
		LoggerUtil.warn("requestOrderInfo", "requestOrderInfo");
		// Case 200 does not hide this dialog when the order is payable. It stays visible through
		// the system-parameter request until case 10000 or an error case hides it.
		ProgressDialogCreater.showProgressDialog(this);
		ThreadUtil.run(new Runnable() {
			public void run() {
				try {
					// Cleared first so that a failure before getResponseInfo reports an empty
					// response rather than one from an earlier request.
					responseInfo = new ResponseInfo();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("MERID", Parameters.CurrentOrderMerID);
					jsonObject.put("ORDERNO", Parameters.CurrentOrderNo);
					LoggerUtil.warn("getorderrequest:",
							jsonObject.toString() + "");

					// 请求后台获取订单明细
					JSONObject orderdetailResult = FrameworkManager
							.requestBL(jsonObject, UniqueKey.INTERFACE_SYSTEM_QUERYORDERINFO);

					LoggerUtil.warn("getorderresponse:", orderdetailResult + "");

					// 处理响应码
					responseInfo = FrameworkManager
							.getResponseInfo(orderdetailResult);
					if (responseInfo.isSuccsess()) {

						// 清空订单信息
						OrderInfo.getInstance().clearOrder();
						// 重新设置订单信息
						OrderInfo.getInstance().setOrderMerID(
								Util.getjsonObj(orderdetailResult, "MERID"));
						OrderInfo
								.getInstance()
								.setOrderMerjnlno(
										Util.getjsonObj(orderdetailResult,
												"MERJNLNO"));
						OrderInfo.getInstance().setOrderNumber(
								Util.getjsonObj(orderdetailResult, "ORDERNO"));
						OrderInfo.getInstance().setOrderMerShortName(
								Util.getjsonObj(orderdetailResult, "MERSHORTNM"));
						OrderInfo.getInstance().setOrderMoney(
								Util.getjsonObj(orderdetailResult, "ORDERAMT"));
						OrderInfo.getInstance().setOrderGoodToPeople(
								Util.getjsonObj(orderdetailResult,
										"ORDERBNF"));
						OrderInfo.getInstance().setOrderSupportCardType(
								Util.getjsonObj(orderdetailResult,
										"SUPPTCARDTYPE"));
						OrderInfo.getInstance().setOrderRiskLevel(
								Util.getjsonObj(orderdetailResult,
										"RISKLEVEL"));
						OrderInfo.getInstance().setOrderArrivalDate(
								Util.getjsonObj(orderdetailResult,
										"ARRIVALDATE"));
						OrderInfo.getInstance().setOrderArrivalTime(
								Util.getjsonObj(orderdetailResult,
										"ARRIVALTIME"));

						OrderInfo.getInstance()
								.setOrderSTT(
										Util.getjsonObj(orderdetailResult,
												"STT"));
						// Case 200 then checks the order status stored in STT before the flow
						// continues.
						handler.sendEmptyMessage(200);
					} else {
						// Code 4000 is treated as fatal. Its dialog button calls finishPay with
						// PAYRESULT_FALSE.
						sendMsg(4000, responseInfo);
					}
				} catch (Exception e) {
					LoggerUtil.exception(e);
					sendMsg(4000, responseInfo);
				}
			}
		});
	}

	/**
	 * 初始化各个元素
	 */
	private void initViews() {
		// header
		TextView txt_header_title = (TextView) findViewById(R.id.id_common_header_txt_title);
		// Fills the order header from the OrderInfo singleton, so this runs only after case 200
		// has stored the order.
		txt_header_title.setText(R.string.cyberpay_app_name);

		// main
		TextView txt_order_good_to_people = (TextView) findViewById(R.id.id_txt_order_document);
		txt_order_good_to_people.setText(OrderInfo.getInstance()
				.getOrderGoodToPeople());
		TextView txt_order_paymoney = (TextView) findViewById(R.id.id_txt_order_paymoney);
		// Colours the amount and puts it, followed by 元, into the format string. Html.fromHtml
		// then renders the colour markup.
		String moneyStrColor = Util.getColorString("#FE7609",
				OrderInfo.getInstance().getOrderMoney());
		String moneyStrHtml = getString(R.string.cyberpay_pay_money,
				moneyStrColor + "元");

		txt_order_paymoney.setText(Html.fromHtml(moneyStrHtml));
		TextView txt_order_mername = (TextView) findViewById(R.id.id_txt_order_mername);
		txt_order_mername.setText(OrderInfo.getInstance()
				.getOrderMerShortName());
		TextView txt_order_orderno = (TextView) findViewById(R.id.id_txt_order_orderno);
		txt_order_orderno.setText(OrderInfo.getInstance().getOrderNumber());
		TextView txt_order_time = (TextView) findViewById(R.id.id_txt_order_time);
		txt_order_time.setText(OrderInfo.getInstance().getOrderArrivalDate()
				+ " " + OrderInfo.getInstance().getOrderArrivalTime());
		final ImageView expandView = (ImageView) findViewById(R.id.id_img_order_button);
		expandView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the shared expanded flag and swaps the arrow image to match, so the same
				// view both shows and hides the detail rows.
				expanded = !expanded;
				if (expanded) {
					expandView.setImageResource(R.drawable.cyberpay_up);
				} else {
					expandView.setImageResource(R.drawable.cyberpay_down);
				}
				setOrderInfoVisible(expanded);
			}
		});
		// Applies the initial collapsed state. Without this call the layout's default visibility
		// would show.
		setOrderInfoVisible(expanded);

		// 卡号输入框
		// 清空按钮
		cardNoEdit = (EditText) findViewById(R.id.id_edt_bankcard_no);
		clearCardNoButton = (ImageView) findViewById(R.id.id_clear_cardno);
		// The watcher receives both the field and the clear button so it can handle the button
		// while text changes.
		cardNoWatcher = new CardNoInputWatcher(cardNoEdit, clearCardNoButton);

		cardNoEdit.addTextChangedListener(cardNoWatcher);
		cardNoEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						LoggerUtil.warn("edt_LastCardInfo", hasFocus + "");
						// Shows the clear button only while the field has focus.
						clearCardNoButton.setVisibility(hasFocus ? View.VISIBLE
								: View.INVISIBLE);
					}
				});

		clearCardNoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing undoes the last-card state. The label is removed, formatting is
				// re-enabled, lastCard is dropped, and isEditCardNo makes validateCardNo read the
				// field instead of lastCard.
				cardNoEdit.setText("");
				cardNoWatcher.setOpenFormatInput(true);
				// 清空按钮也要清空lastCard信息
				Parameters.lastCard = null;
				// 一旦编辑，就设置isEditCardNo为true
				Parameters.isEditCardNo = true;
			}
		});

		// 设置上一张卡卡号
		if (Parameters.lastCard != null) {
			try {
				// Formatting is switched off first so the watcher does not reformat the label text
				// set below.
				cardNoWatcher.setOpenFormatInput(false);
				String acno = Util.getCardNo(Parameters.lastCard.getACCNO());
				// Shows a label instead of the full number: bank name, card type name and the last
				// four characters of acno. For example, an acno ending in 1234 gives the bank
				// name, the type name and "1234". An acno shorter than four characters throws, and
				// the catch leaves the field empty.
				cardNoEdit.setText(Parameters.lastCard.getBANKNAME()
						+ Util.getCardTypeName(Parameters.lastCard
								.getCARDTYPE())
						// 拼接时截取acno后面四位
						+ acno.substring(acno.length() - 4));
			} catch (Exception e) {
				LoggerUtil.exception(e);
			}
		}
		// 配置卡信息 开始
		// 【更多】
		TextView txt_supportbanklist = (TextView) findViewById(R.id.txt_supportbanklist);
		// The <u> tag underlines the link text when Html.fromHtml renders it.
		txt_supportbanklist.setText(Html.fromHtml("<u>"
				+ getString(R.string.cyberpay_moresupportbank) + "</u>"));
		txt_supportbanklist.setOnClickListener(supportBanksListener);
		// 【查限额】
		TextView txt_checktopmoney = (TextView) findViewById(R.id.txt_limitmoney);
		txt_checktopmoney.setText(Html.fromHtml("<u>"
				+ getString(R.string.cyberpay_checktopmoney) + "</u>"));
		txt_checktopmoney.setOnClickListener(limitMoneyListener);

		// footer
		Button btn = (Button) findViewById(R.id.id_btn_footer_green);
		// The pay button validates the card number and requests card info with false, so a
		// successful result arrives as message 202.
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String cardNo = validateCardNo();
				if (!TextUtils.isEmpty(cardNo)) {
					requestCardInfo(cardNo, false);
				}
			}
		});

	}

	/**
	 * Uses GONE rather than INVISIBLE so collapsed rows take no space. The same flag controls the
	 * merchant, order number and time rows, the split line and both tip texts.
	 */
	private void setOrderInfoVisible(boolean expanded) {
		LinearLayout orderNoLayout = (LinearLayout) findViewById(R.id.id_linear_order_mername);
		orderNoLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);

		LinearLayout orderLayout = (LinearLayout) findViewById(R.id.id_linear_order_orderno);
		orderLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
		LinearLayout timeLayout = (LinearLayout) findViewById(R.id.id_linear_order_time);
		timeLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
		findViewById(R.id.id_linear_split_line).setVisibility(
				expanded ? View.VISIBLE : View.GONE);

		TextView txt_order_tips = (TextView) findViewById(R.id.id_txt_order_tips);
		txt_order_tips.setVisibility(expanded ? View.VISIBLE : View.GONE);

		TextView txt_order_tips2 = (TextView) findViewById(R.id.id_txt_order_tips2);
		txt_order_tips2.setVisibility(expanded ? View.VISIBLE : View.GONE);
	}

	/**
	 * 校验卡号
	 * 
	 * @return 上一张卡的卡号或输入的卡号；校验失败返回空字符串
	 */
	final String validateCardNo() {
		// 验证银卡号有效性
		boolean isCardNoValidate = true;

		String acno = null;

		// 有可用的上一张卡且卡号未编辑时，直接使用上一张卡的卡号
		if (!TextUtils.isEmpty(Parameters.PayCardSecurity)
				&& !Parameters.isEditCardNo) {
			acno = Util.trim(Parameters.lastCard.getACCNO());
		} else {
			// Manual entry is checked in order: empty, then leading 0, then length. The first
			// failure shows its own dialog.
			acno = Util.trim(cardNoEdit.getText().toString().trim());
			// 如果cardNo为空，提示请输入银行卡卡号
			if (TextUtils.isEmpty(acno)) {
				DialogCreater.showOneBtnDialogForErrorWithImg(context,
						getString(R.string.cyberpay_error_input_cardno));
				isCardNoValidate = false;
			} else if (acno.startsWith("0")) {
				// 判断首位是否为0
				DialogCreater
						.showOneBtnDialogForErrorWithImg(context,
								getString(R.string.cyberpay_error_input_cardno_error));
				isCardNoValidate = false;
			} else {
				// 卡号去空格、数字个数必须大于12小于20
				String digits = acno.replaceAll(" ", "");
				if (digits.length() < 13 || digits.length() > 19) {
					DialogCreater
							.showOneBtnDialogForErrorWithImg(
									context,
									getString(R.string.cyberpay_error_input_cardno_count_error));
					isCardNoValidate = false;
				}
			}

			// 验证未通过，返回空字符串
			if (!isCardNoValidate) {
				// An empty string tells both callers to stop. The error dialog has already been
				// shown.
				acno = "";
			}
		}
		return acno;
	}

	/**
	 * 校验卡信息是否有效
	 * 
	 * @param cardInfo 卡信息
	 * @return 是否可用
	 */
	private boolean checkCardAvailable(CardInfo cardInfo) {

		// UPFLAG不为1：需要开通银联无卡支付
		if (!"1".equals(cardInfo.getUpFLAG())) {
			DialogCreater.showOneBtnDialogForWranWithImg(
					context,
					"此银行卡需要开通银联无卡支付才能进行支付。请您去发卡行柜台或网银进行开通。");
			return false;
		}
		// BANKTYPE为“03”则提示暂不支持此银行卡
		if (UniqueKey.BANKTYPE_NOCHINABANK.equals(cardInfo.getBankType())) {
			DialogCreater.showOneBtnDialogForWranWithImg(context,
					"暂不支持此银行卡。请换银行卡重试。");
			return false;
		}

		// 此银行卡已被其他账号设置为常用银行卡，无法使用。请换银行卡重试。
		if (UniqueKey.ISOTHERUSERSIGN.equals(cardInfo.getSIGNFLAG())) {
			DialogCreater
					.showOneBtnDialogForWranWithImg(
							context,
							"此银行卡已被其他账号设置为常用银行卡，无法使用。请换银行卡重试。");
			return false;
		}

		// 【错误提示】此银行卡已被当前账号或其他账号设置为常用银行卡，无法使用。请换银行卡重试。
		if (UniqueKey.ISCURRENTUSERSIGN.equals(cardInfo.getSIGNFLAG())) {
			DialogCreater.showOneBtnDialogForWranWithImg(context,
					"此银行卡已被当前账号或其他账号设置为常用银行卡，无法使用。请换银行卡重试。");
			return false;
		}

		// 暂不支持此银行卡。请换银行卡重试。（卡类型不是“02”/“01”）
		String cardType = Util.getCardType(cardInfo.getCARDTYPE());
		// The card type code is first mapped by Util.getCardType. Any result other than credit or
		// debit is rejected.
		if (!UniqueKey.CARD_TYPE_CREDIT.equals(cardType) && !UniqueKey.CARD_TYPE_DEBIT.equals(cardType)) {
			DialogCreater.showOneBtnDialogForWranWithImg(context,
					"暂不支持此银行卡。请换银行卡重试。");
			return false;
		}
		return true;
	}

	/**
	 * 是否超限
	 * 
	 * @param orderMoney 订单金额
	 * @param orderRiskLevel 订单风险等级
	 * @param orderCard 支付卡信息
	 * @return 是否超额；出现异常时按超额处理
	 */
	private static boolean isOverLimit(String orderMoney, String orderRiskLevel,
			CardInfo orderCard) {
		LoggerUtil.warn("checkLimitMoney", "checkLimitMoney");

		try {
			BigDecimal orderMoneyBigDecimal = new BigDecimal(orderMoney);
			BigDecimal orderCardBigDecimal = Util
					.getBigDecimal(orderCard.getDAYTRANAMT());
			BigDecimal orderCardSumAmtBigDecimal = Util
					.getBigDecimal(orderCard.getPayTaxi_AccDaySumAmt());
			// Limit kind 0 is logged as the single-payment limit and kind 1 as the daily total.
			// Both are looked up for this risk level and card type.
			BigDecimal orderCardSINGLELMTAMTBigDecimal = Util
					.getBigDecimal(Util.getSystemLimitMoney(
							0, orderRiskLevel,
							orderCard.getCARDTYPE()));
			BigDecimal orderCardTOTALLMTAMTBigDecimal = Util
					.getBigDecimal(Util.getSystemLimitMoney(
							1, orderRiskLevel,
							orderCard.getCARDTYPE()));
			LoggerUtil.warn("当前需要支付", "#" + orderMoneyBigDecimal.toString());
			LoggerUtil.warn("普通支付已消费", "#" + orderCardBigDecimal.toString());
			LoggerUtil.warn("已消费总和", "#" + orderCardSumAmtBigDecimal.toString());
			LoggerUtil.warn("日累计限额", "#"
					+ orderCardTOTALLMTAMTBigDecimal.toString());
			LoggerUtil.warn("单笔限额", "#"
					+ orderCardSINGLELMTAMTBigDecimal.toString());

			// 剩余日累计限额 = 日累计限额L - 普通支付已消费金额S
			BigDecimal orderCardDailyBalance = orderCardTOTALLMTAMTBigDecimal
					.subtract(orderCardBigDecimal);
			LoggerUtil.warn("差值", "#" + orderCardDailyBalance.toString());

			// 1、如果（剩余日累计限额 L-S）为负，判断为超额。
			if (orderCardDailyBalance.compareTo(BigDecimal.ZERO) < 0) {
				return true;
			}
			// 2、如果支付金额A大于（剩余日累计限额 L-S）判断为超额。
			if (orderMoneyBigDecimal.compareTo(orderCardDailyBalance) > 0) {
				return true;

				// 3、如果支付金额A大于单笔限额N判断为超额
			} else if (orderMoneyBigDecimal
					.compareTo(orderCardSINGLELMTAMTBigDecimal) > 0) {
				return true;

				// 4、除以上判断为不超。
			} else {

				// 配置不为“0”时不再做第二次校验
				if (!"0".equals(Util.getIsOverride(orderRiskLevel, orderCard))) {
					return false;
				}

				// 第二次校验：卡的单笔、日累计限额为空时取客户端配置值
				BigDecimal SINGLELMTAMTBigDecimal2;
				// The second round prefers the card's own SINGLELMTAMT and TOTALLMTAMT. When
				// either is empty, it falls back to the system limit looked up with an empty risk
				// level.
				if (TextUtils.isEmpty(orderCard.getSINGLELMTAMT())) {
					SINGLELMTAMTBigDecimal2 = Util
							.getBigDecimal(Util.getSystemLimitMoney(
									0, "",
									orderCard.getCARDTYPE()));
				} else {
					SINGLELMTAMTBigDecimal2 = Util.getBigDecimal(orderCard
							.getSINGLELMTAMT());
				}
				LoggerUtil.warn("单笔限额2", "#"
						+ SINGLELMTAMTBigDecimal2.toString());

				BigDecimal orderCardTOTALLMTAMTBigDecimal2;
				if (TextUtils.isEmpty(orderCard.getTOTALLMTAMT())) {
					orderCardTOTALLMTAMTBigDecimal2 = Util
							.getBigDecimal(Util.getSystemLimitMoney(
									1, "",
									orderCard.getCARDTYPE()));
				} else {
					orderCardTOTALLMTAMTBigDecimal2 = Util.getBigDecimal(orderCard
							.getTOTALLMTAMT());
				}
				LoggerUtil.warn("日累计限额2", "#"
						+ orderCardTOTALLMTAMTBigDecimal2.toString());

				// 剩余日累计限额 = 日累计限额 - 已消费日累计消费总和
				BigDecimal orderCardDailyBalance2 = orderCardTOTALLMTAMTBigDecimal2
						.subtract(orderCardSumAmtBigDecimal);
				LoggerUtil.warn("差值2", "#" + orderCardDailyBalance2.toString());
				// 1、如果剩余日累计限额为负，判断为超额。
				if (orderCardDailyBalance2.compareTo(BigDecimal.ZERO) < 0) {
					return true;
				}
				// 2、如果支付金额A大于剩余日累计限额判断为超额。
				if (orderMoneyBigDecimal.compareTo(orderCardDailyBalance2) > 0) {
					return true;

					// 3、如果支付金额A大于单笔限额判断为超额
				} else if (orderMoneyBigDecimal
						.compareTo(SINGLELMTAMTBigDecimal2) > 0) {
					return true;

					// 4、除以上判断为不超。
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}
		return true;
	}

	@Override
	public boolean bussnessHandlerMassage(Message msg) {
		try {
			switch (msg.what) {

			// 获取订单信息成功
			case 200:
				String stt = OrderInfo.getInstance().getOrderSTT();
				boolean isPayable = false;
				// The order is payable only when STT contains either the PREDE or the PAYFALSE
				// substring. The match uses indexOf, so these values can appear anywhere in the
				// string.
				if (!TextUtils.isEmpty(stt)
						&& (stt.indexOf(UniqueKey.ORDERSTATUS_PREDE) != -1 || stt.indexOf(UniqueKey.ORDERSTATUS_PAYFALSE) != -1)) {
					isPayable = true;
				}
				if (!isPayable) {
					ProgressDialogCreater.hideProgressDialog();
					// Picks the message for an unpayable order: handling, then already paid, and
					// otherwise the timeout text. Every branch ends the payment through
					// errorDialogListener.
					String sttNote = "";
					if (!TextUtils.isEmpty(stt) && stt.indexOf(UniqueKey.ORDERSTATUS_HANDLING) != -1) {
						sttNote = "处理中,请稍候。";
					} else if (!TextUtils.isEmpty(stt)
							&& stt.indexOf(UniqueKey.ORDERSTATUS_PAYSUCCESS) != -1) {
						sttNote = "此订单已支付成功，请不要重复支付。";
					} else {
						sttNote = "支付交易超时，请查询交易明细或稍后再试。";
					}
					DialogCreater.showOneBtnDialogForErrorWithImg(context,
							sttNote, errorDialogListener);
				} else {
					GetSystemInfoUtils getSystemInfoUtils = new GetSystemInfoUtils();
					// Passes the order's risk level to the system-parameter request. The progress
					// dialog stays up until case 10000 or an error case.
					getSystemInfoUtils.requestSystemParameters(handler,
							OrderInfo.getInstance().getOrderRiskLevel());
				}

				break;
			case 4000:
			case 4001:
			case 10001:
				// These codes are fatal. The dialog's button ends the payment with
				// PAYRESULT_FALSE.
				ProgressDialogCreater.hideProgressDialog();
				ResponseInfo errorInfo = (ResponseInfo) msg.obj;
				DialogCreater.showOneBtnDialogForErrorWithImg(context,
						errorInfo.toString(), errorDialogListener);
				break;
			// 获取上一张卡信息成功
			case 201:
				ProgressDialogCreater.hideProgressDialog();
				// Reached after the last-card lookup, so initViews can show the last-card label.
				initViews();
				break;
			// 获取系统参数成功
			case 10000:
				ProgressDialogCreater.hideProgressDialog();
				// With a stored security value, the last card is looked up before the views are
				// built. Without one, the views are built at once.
				if (!TextUtils.isEmpty(Parameters.PayCardSecurity)) {
					ProgressDialogCreater.showProgressDialog(context);
					ThreadUtil.run(new Runnable() {
						public void run() {
							try {
								responseInfo = new ResponseInfo();
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("WEBADDR", CBFramework.getBindKey());
								jsonObject.put("PAYCHANNEL", UniqueKey.PAY_CHANNEL_MOBILE);
								jsonObject.put("SECURITY", Parameters.PayCardSecurity);
								// 日志中不输出SECURITY
								JSONObject logObject = new JSONObject(jsonObject.toString());
								logObject.put("SECURITY", "***");
								LoggerUtil.warn("lastcardinfo request",
										logObject.toString());

								// 调用后台接口查询上一张卡信息
								JSONObject cardsListJson = FrameworkManager
										.requestBL(jsonObject, UniqueKey.INTERFACE_GET_USERLASTCARDINFO);
								LoggerUtil.warn("lastcardinfo response",
										cardsListJson + "");
								// 处理响应码
								responseInfo = FrameworkManager
										.getResponseInfo(cardsListJson);
								if (responseInfo.isSuccsess()) {

									String acno = Util.getjsonObj(cardsListJson,
											"ACCNO");
									if (!TextUtils.isEmpty(acno)) {
										Parameters.lastCard = new CardInfo();
										Parameters.lastCard.setACCNO(acno);
										Parameters.lastCard.setBANKNAME(Util
												.getjsonObj(cardsListJson,
														"BANKNAME"));
										Parameters.lastCard.setBANKNO(Util
												.getjsonObj(cardsListJson,
														"BANKNO"));
										Parameters.lastCard.setCARDTYPE(Util
												.getjsonObj(cardsListJson,
														"CARDTYPE"));
										Parameters.lastCard.setMOBILE(Util
												.getjsonObj(cardsListJson,
														"MOBILE"));
									} else {
										// Clearing the security value when no card number comes
										// back keeps validateCardNo from using a lastCard that was
										// never set.
										Parameters.PayCardSecurity = "";
									}

									handler.sendEmptyMessage(201);
								} else {
									// A failed lookup is fatal, like a failed order query, and
									// ends the payment.
									sendMsg(4001, responseInfo);
								}
							} catch (Exception e) {
								LoggerUtil.exception(e);
								sendMsg(4001, responseInfo);
							}
						}
					});
				} else {
					initViews();
				}
				break;
			case 4002:
			case 4003:
				// Card query errors show a dialog without the finishing listener, so the user
				// stays on this screen and can retry.
				ProgressDialogCreater.hideProgressDialog();
				ResponseInfo responseInfo2 = (ResponseInfo) msg.obj;
				DialogCreater.showOneBtnDialogForErrorWithImg(context,
						responseInfo2.toString());
				break;
			// 获取卡信息成功
			case 202:
				ProgressDialogCreater.hideProgressDialog();
				final CardInfo cardInfo = (CardInfo) msg.obj;

				if (checkCardAvailable(cardInfo)) {

					// 校验是否均超额
					boolean is_overLimit = isOverLimit(OrderInfo.getInstance()
							.getOrderMoney(), OrderInfo.getInstance()
							.getOrderRiskLevel(), cardInfo);

					if (!is_overLimit) {
						Intent intent = new Intent();
						intent.setClass(CyberPayMainActivity.this,
								CyberPayCardActivity.class);
						// The card built in requestCardInfo has no MOBILE value. When the unedited
						// last card was used, its stored mobile number is copied in before the
						// card is passed on.
						if (!TextUtils.isEmpty(Parameters.PayCardSecurity)
								&& !Parameters.isEditCardNo) {
							cardInfo.setMOBILE(Parameters.lastCard.getMOBILE());
						}
						intent.putExtra("card", cardInfo);
						CyberPayMainActivity.this.startActivity(intent);
					} else {
						// When the amount is over limit, only a warning is shown and its OK button
						// just closes the dialog. The payment stays on this screen.
						final DialogWrap queryLimitMoneyDialog = new DialogWrap(
								context);
						queryLimitMoneyDialog
								.setIcon(R.drawable.cyberpay_popup_warn);
						queryLimitMoneyDialog
								.setMessage(getString(R.string.cyberpay_pay_limitquery_cardmoney_dialog));
						queryLimitMoneyDialog.setOKButton(
								R.string.cyberpay_common_ok,
								R.drawable.cyberpay_btn_green_big,
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										queryLimitMoneyDialog.dismiss();
									}
								});
						queryLimitMoneyDialog.show();
					}

				}
				break;
			// 查限额获取卡信息成功
			case 203:
				ProgressDialogCreater.hideProgressDialog();
				// 点击查限额时，只弹窗提示限额
				CardInfo cardInfo_limitquery = (CardInfo) msg.obj;

				// A limit query shows the limits dialog only for a card that passes the
				// availability checks. No limit calculation is made here.
				if (checkCardAvailable(cardInfo_limitquery)) {
					QueryLimitMoneyDialog queryLimitMoneyDialog = new QueryLimitMoneyDialog(
							context, cardInfo_limitquery);
					queryLimitMoneyDialog.show();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}
		return true;
	}

	/**
	 * cardNo is either the entered text or the last card's ACCNO. A value containing "*" is sent
	 * as ACCNO-encrypt through Util.getCardNoTag; any other value is sent as ACCNO with spaces
	 * removed, so "6222 0212 3456 7890" becomes "6222021234567890".
	 */
	final void requestCardInfo(final String cardNo,
			final boolean isOnlyQueryLimitMoney) {
		// 请求卡片信息
		ProgressDialogCreater.showProgressDialog(this);
		LoggerUtil.warn("requestCardInfo", "requestCardInfo");
		ThreadUtil.run(new Runnable() {
			public void run() {
				try {
					responseInfo = new ResponseInfo();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("CSTNO", "");
					
					LoggerUtil.warn("String accno:", Util.getFormatCardNo(Util.getCardNo(cardNo)));
					// 含*的卡号按加密卡号上送
					if (cardNo.indexOf("*") != -1) {
						jsonObject.put("ACCNO-encrypt",
								Util.getCardNoTag(cardNo));
					} else {
						jsonObject.put("ACCNO", cardNo.replaceAll(" ", ""));
					}
					jsonObject.put("PAYCHANNEL", UniqueKey.PAY_CHANNEL_MOBILE);
					jsonObject.put("MERID",
							Parameters.CurrentOrderMerID);

					jsonObject.put("QRYUPFLAG", "1");
					jsonObject.put("RISKLEVEL", OrderInfo
							.getInstance().getOrderRiskLevel());
					LoggerUtil.warn("requestCardInfo request:",
							Util.getLogText(jsonObject));

					JSONObject cardInfo = FrameworkManager.requestBL(
							jsonObject, UniqueKey.REQUEST_QUERY_BANK_CARD);

					LoggerUtil.warn("requestCardInfo response:", Util.getLogText(cardInfo));

					// 处理响应
					responseInfo = FrameworkManager.getResponseInfo(cardInfo);

					if (responseInfo.isSuccsess()) {

						CardInfo card = new CardInfo();
						card.setCSTNO("");
						card.setACCNO(Util.getjsonObj(cardInfo, "ACCNO"));
						// Keeps the number exactly as it was passed in, next to the ACCNO returned
						// by the server.
						card.setACCNONOTAG(cardNo);
						card.setCARDTYPE(Util.getjsonObj(cardInfo, "CARDTYPE"));
						card.setBANKNO(Util.getjsonObj(cardInfo, "BANKNO"));
						card.setBANKNAME(Util.getjsonObj(cardInfo, "BANKNAME"));
						card.setUpFLAG(Util.getjsonObj(cardInfo, "UPFLAG"));
						card.setSIGNFLAG(Util.getjsonObj(cardInfo, "SIGNFLAG"));
						card.setCheckFlag(Util.getjsonObj(cardInfo, "CHECKFLAG"));
						card.setDAYTRANAMT(Util.getjsonObj(cardInfo, "DAYTRANAMT"));
						card.setCtoc_DayLimitMoney(Util.getjsonObj(cardInfo,
								"C2CDAYTRANAMT"));
						card.setBankType(Util.getjsonObj(cardInfo, "BANKTYPE"));
						card.setBankImgName(Util
								.getjsonObj(cardInfo, "BANKIMGNAME"));
						card.setIbsbankno(Util
								.getjsonObj(cardInfo, "IBSBANKNO"));

						card.setPayTaxi_AccDaySumAmt(Util.getjsonObj(cardInfo,
								"ACCDAYSUMAMT"));

						if (isOnlyQueryLimitMoney) {// 查限额
							Message msg = handler
									.obtainMessage(203);
							msg.obj = card;
							handler.sendMessage(msg);
							// Returning here stops the failure message at the end of run from also
							// being sent.
							return;
						}
						// 非查限额
						else {
							Message msg = handler
									.obtainMessage(202);
							msg.obj = card;
							handler.sendMessage(msg);
							return;
						}
					}
				} catch (Exception e) {
					LoggerUtil.exception(e);
				}

				// Reached on an unsuccessful response or an exception. The error code matches the
				// caller's mode, and neither code ends the payment.
				if (isOnlyQueryLimitMoney) {
					sendMsg(4003, responseInfo);
				} else {
					sendMsg(4002, responseInfo);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// The back key cancels the payment with PAYRESULT_CANCEL and consumes the event, so
			// the default back handling does not run.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finishPay(UniqueKey.PAYRESULT_CANCEL);
				return true;
			}
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}
		return super.onKeyDown(keyCode, event);
	}

	private OnClickListener errorDialogListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Used by the fatal dialogs, so dismissing them ends the payment as failed.
			finishPay(UniqueKey.PAYRESULT_FALSE);
		}
	};

	private void finishPay(String data) {
		// Reports the result first, then closes this activity through the list it was added to in
		// onCreate.
		Util.payResultCallback(data);
		finishPayActivityFromManagerList(this);
	}
}
