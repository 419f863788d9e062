/*
 * Runs payment with one saved bank card. onCreate reads the CardInfo passed as the "card" extra,
 * treats it as credit or debit, and fills the order summary from the OrderInfo singleton. A credit
 * card asks for CVN and expiry; a debit card asks for the password. The pay button runs
 * checkInput, copies the inputs into cardInfo, puts it in Parameters.CurrentCardInfo and calls
 * PayUtils.submit(handler). The outcome comes back through bussnessHandlerMassage, which opens
 * CyberPayResultActivity or shows an error dialog. The screen shares state through static
 * Parameters fields and the CheckVercodeInfo singleton.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.UniqueKey;
import com.lanvelix.cyberpay.assist.common.util.CheckItemUtil;
import com.lanvelix.cyberpay.assist.common.util.DialogCreater;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.ProgressDialogCreater;
import com.lanvelix.cyberpay.assist.common.util.TouchLightDark;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.common.util.bussness.PayUtils;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.CheckVercodeInfo;
import com.lanvelix.cyberpay.assist.model.OrderInfo;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;
import com.lanvelix.cyberpay.assist.ui.custom.CyberInputEncryptor;
import com.lanvelix.cyberpay.assist.ui.custom.MobilePhoneInputWatcher;
import com.lanvelix.cyberpay.assist.ui.view.PayCheckVercodeView;

import org.json.JSONObject;

/**
 * 支付卡支付
 */

public class CyberPayCardActivity extends CyberPayBaseActivity {

	/** 选中卡项 */
	CardInfo cardInfo = null;

	/** 是否信用卡 */
	boolean creditCard = false;

	private TextView bankNameText;
	
	private TextView cardNoText;
	
	/** 联机手机号码 */
	EditText phoneEdit;

	/** 验证码组件视图 */
	PayCheckVercodeView vercodeView;

	/** 支付密码 */
	CBDefaultSecurityEditText passwordEdit;

	ImageView addCardImage;

	/** 信用卡的CVN */
	CBDefaultSecurityEditText cvnEdit;

	/** 信用卡有效期 */
	CBDefaultSecurityEditText validDateEdit;

	/** 支付按钮 */
	Button submitButton = null;

	/**
	 * Starts collapsed, matching the setOrderDetailsVisible(false) call in onCreate; the arrow
	 * button flips it.
	 */
	boolean orderDetailsExpanded = false;

	/**
	 * Shared by every error dialog. It reports PAYRESULT_FALSE to the caller through
	 * Util.payResultCallback, then closes every pay activity in the manager list.
	 */
	private View.OnClickListener dialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Util.payResultCallback(UniqueKey.PAYRESULT_FALSE);
			finishAllPayActivityFromManagerList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyberpay_singlecard_layout);
		// 加入activity到管理器
		addPayActivityToManagerList(this);

		try {
			// 获取传递的参数
			Intent intent = getIntent();
			cardInfo = (CardInfo)intent.getSerializableExtra("card");

			// The raw CARDTYPE is normalized by Util.getCardType and compared with
			// CARD_TYPE_CREDIT; any other value is handled as a debit card.
			creditCard = UniqueKey.CARD_TYPE_CREDIT.equals(Util.getCardType(cardInfo.getCARDTYPE()));

			// The static add-to-common-cards flag is reset to true each time this screen is
			// created; the switch at addCardImage flips it afterwards.
			Parameters.isAddCommonCards = true;
			CyberInputEncryptor.INSTANCE.updateKey();
		}
		catch (Exception e) {
			LoggerUtil.exception(e);
		}
		TextView tv;

		tv = (TextView)findViewById(R.id.id_common_header_txt_title);
		tv.setText(R.string.cyberpay_app_name);

		// 显示订单信息
		tv = (TextView)findViewById(R.id.id_txt_order_document);
		tv.setText(OrderInfo.getInstance().getOrderGoodToPeople());

		tv = (TextView)findViewById(R.id.id_txt_order_paymoney);
		// The amount is the raw order money string, put in a coloured span with "元" added and
		// rendered through Html.fromHtml; unlike the result screen, it is not passed through a
		// DecimalFormat.
		tv.setText(Html.fromHtml(getString(R.string.cyberpay_pay_money, Util.getColorString("#FE7609", OrderInfo.getInstance().getOrderMoney()) + "元")));

		tv = (TextView)findViewById(R.id.id_txt_order_mername);
		tv.setText(OrderInfo.getInstance().getOrderMerShortName());

		tv = (TextView)findViewById(R.id.id_txt_order_orderno);
		tv.setText(OrderInfo.getInstance().getOrderNumber());

		tv = (TextView)findViewById(R.id.id_txt_order_time);
		// Arrival date and time are joined with a single space, e.g. "20xx-01-02" + " " + "10:30".
		tv.setText(OrderInfo.getInstance().getOrderArrivalDate() + " " + OrderInfo.getInstance().getOrderArrivalTime());

		final ImageView orderButton = (ImageView)findViewById(R.id.id_img_order_button);
		orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state flips first, so the icon and visibility follow the new value: the up
				// arrow shows when details are expanded.
				orderDetailsExpanded = !orderDetailsExpanded;
				if (orderDetailsExpanded) {
					orderButton.setImageResource(R.drawable.cyberpay_up);
				}
				else {
					orderButton.setImageResource(R.drawable.cyberpay_down);
				}
				setOrderDetailsVisible(orderDetailsExpanded);
			}
		});

		// 默认不显示订单信息
		setOrderDetailsVisible(false);

		bankNameText = (TextView)findViewById(R.id.txt_bankname);
		bankNameText.setText(String.format("%s%s", cardInfo.getBANKNAME(), this.creditCard ? "信用卡" : "借记卡"));

		cardNoText = (TextView)findViewById(R.id.id_txt_card_no);
		cardNoText.setText(Util.getFormatCardNo(Util.getCardNo(cardInfo.getACCNO())));

		// 获取电话控件，设置默认值，和验证码类请求报文
		phoneEdit = (EditText)findViewById(R.id.id_edt_card_phone);

		// 如果没有修改过银行卡信息
		if (!TextUtils.isEmpty(Parameters.PayCardSecurity) && !Parameters.isEditCardNo) {
			// A stored card security value exists and the card number was not edited, so the phone
			// is locked showing a masked number, the add-card switch row is hidden, and a modify
			// button is shown.
			phoneEdit.setEnabled(false);
			findViewById(R.id.linear_addcommcard).setVisibility(View.GONE);
			final Button editPhoneButton = (Button)findViewById(R.id.id_modify_phone);
			editPhoneButton.setOnTouchListener(TouchLightDark.TouchLight);
			editPhoneButton.setVisibility(View.VISIBLE);
			editPhoneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phoneEdit.setEnabled(true);
					// Clearing the masked text means the user types the full number; with no '*'
					// in the field, submit and checkInput then use the typed number instead of
					// cardInfo's.
					phoneEdit.setText("");
					phoneEdit.requestFocus();
				}
			});
			// The '*' characters in this masked value are how checkInput and the submit handler
			// know to fall back to cardInfo.getMOBILE().
			phoneEdit.setText(Util.formatHideMobile(cardInfo.getMOBILE()));
		}

		vercodeView = (PayCheckVercodeView)findViewById(R.id.pay_getsms_layout_view);

		vercodeView.setCurrentCardInfo(cardInfo);
		vercodeView.setRcvObj(phoneEdit);

		Util.setPaySmsVercodeRequest(vercodeView);

		// A successful SMS request needs no action; on failure the countdown is cleared and the
		// returned description is shown as a toast.
		vercodeView.setOnVercodeListener(new PayCheckVercodeView.OnVercodeListener() {
			@Override
			public void onVerocodeResult(boolean isOK, int validTime, String desc) {

				// 请求成功
				if (isOK) {
					return;
				}

				// 设置获取验证码按钮的不可点击
				vercodeView.clearInterval();

				// 显示提示消息
				Util.showToast(desc);
			}
		});

		phoneEdit.addTextChangedListener(new MobilePhoneInputWatcher(phoneEdit, vercodeView));

		// 如果是借记卡，则不显示CVN和有效期
		cvnEdit = (CBDefaultSecurityEditText)findViewById(R.id.id_edt_card_cvn);
		validDateEdit = (CBDefaultSecurityEditText)findViewById(R.id.id_edt_card_validdate);
		// Together with the password check below, exactly one input set is visible: CVN and expiry
		// for credit cards, the password for debit cards.
		if (!this.creditCard) {
			cvnEdit.setVisibility(View.GONE);
			validDateEdit.setVisibility(View.GONE);
		}

		passwordEdit = (CBDefaultSecurityEditText)findViewById(R.id.id_edt_card_password);
		if (this.creditCard) {
			passwordEdit.setVisibility(View.GONE);
		}

		addCardImage = (ImageView)findViewById(R.id.img_addcommcard);
		addCardImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the shared Parameters.isAddCommonCards flag and swaps the switch image to
				// match.
				if (!Parameters.isAddCommonCards) {
					addCardImage.setBackgroundResource(R.drawable.cyberpay_switchon);
					Parameters.isAddCommonCards = true;
				}
				else {
					addCardImage.setBackgroundResource(R.drawable.cyberpay_switchoff);
					Parameters.isAddCommonCards = false;
				}
			}
		});

		// 底部的立即支付按钮
		submitButton = (Button)findViewById(R.id.id_btn_footer_green);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Disabled at once against double submits. It is re-enabled when checkInput fails,
				// on a payment failure, or in onResume.
				submitButton.setEnabled(false);
				try {
					PayUtils payUtils = new PayUtils();

					if (checkInput()) {

						String mobile = "";
						// The field still holds the masked number, so the real number stored on
						// the card is sent instead.
						if (phoneEdit.getText().toString().trim().indexOf("*") != -1) {
							mobile = cardInfo.getMOBILE();
						}
						else {
							mobile = Util.trimAll(phoneEdit.getText().toString());
						}

						cardInfo.setMOBILE(mobile);
						if (CyberPayCardActivity.this.creditCard) {
							// Secure fields keep their real value in the tag; only the tag value
							// is copied into cardInfo.
							cardInfo.setCreditCardCVN(Util.trim(cvnEdit.getTag()));
							String validDate = Util.trim(validDateEdit.getTag());
							// Expiry is passed through Util.changeYearMonth before it is stored on
							// the card.
							validDate = Util.changeYearMonth(validDate);
							cardInfo.setCreditCardValidDate(validDate);
						}
						else {
							cardInfo.setCardPWD(Util.trim(passwordEdit.getTag()));
						}

						// This overwrites the code number that checkInput stored, reading it from
						// getCodeInput().
						CheckVercodeInfo.getInstance().setVercodeNumber(Util.trim(vercodeView.getCodeInput().getText().toString()));

						// Must be set before submit. The outcome comes back through handler as
						// one of the UniqueKey.PAY_MSG_* messages.
						Parameters.CurrentCardInfo = cardInfo;
						// The progress dialog shown here is hidden by bussnessHandlerMassage on
						// both the OK and ERROR messages.
						ProgressDialogCreater.showProgressDialog(CyberPayCardActivity.this);
						payUtils.submit(handler);

					}
					else {
						submitButton.setEnabled(true);
					}

				}
				catch (Exception e) {
					LoggerUtil.exception(e);
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears the shared code info on each resume so a number from an earlier attempt is not
		// carried over; checkInput and submit read the field again.
		CheckVercodeInfo.getInstance().clear();

		// Re-applies the credit/debit visibility rule from onCreate.
		if (!this.creditCard) {
			if (cvnEdit != null) {
				cvnEdit.setVisibility(View.GONE);
			}
			if (validDateEdit != null) {
				validDateEdit.setVisibility(View.GONE);
			}
		}
		else {
			if (passwordEdit != null) {
				passwordEdit.setVisibility(View.GONE);
			}
		}

		// Re-enables the button when the user returns to this screen.
		if (submitButton != null) {
			submitButton.setEnabled(true);
		}

	}

	/**
	 * 设置订单信息显隐标识
	 * 
	 * @param visible
	 *            true: 显示，false: 不显示
	 */
	final void setOrderDetailsVisible(boolean visible) {
		// All eight order-detail views are shown or hidden together from the one flag.
		findViewById(R.id.id_linear_order_document).setVisibility(visible ? View.VISIBLE : View.GONE);
		findViewById(R.id.id_linear_order_paymoney).setVisibility(visible ? View.VISIBLE : View.GONE);
		findViewById(R.id.id_linear_order_mername).setVisibility(visible ? View.VISIBLE : View.GONE);
		findViewById(R.id.id_linear_order_orderno).setVisibility(visible ? View.VISIBLE : View.GONE);
		findViewById(R.id.id_linear_order_time).setVisibility(visible ? View.VISIBLE : View.GONE);

		findViewById(R.id.id_linear_split_line).setVisibility(visible ? View.VISIBLE : View.GONE);

		findViewById(R.id.id_txt_order_tips).setVisibility(visible ? View.VISIBLE : View.GONE);
		findViewById(R.id.id_txt_order_tips2).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 输入框校验
	 */
	final boolean checkInput() {
		// Checks run in order: mobile number, then CVN and expiry for credit or password for
		// debit, then the SMS code. The first failing check returns false.
		try {
			String phone = "";
			LoggerUtil.warn("手机号", "#" + phoneEdit.getText().toString());
			// The same masked-number rule as in submit: a '*' means the stored card mobile is
			// checked.
			if (phoneEdit.getText().toString().trim().indexOf("*") != -1) {
				phone = cardInfo.getMOBILE();
			}
			else {
				phone = Util.trimAll(phoneEdit.getText().toString());
			}

			if (CheckItemUtil.checkMobile(this, phone)) {
				if (this.creditCard) {
					if (!checkCvn())
						return false;
					if (!checkValidDate())
						return false;
				}
				else {
					if (!checkPassword())
						return false;
				}

				// 校验手机验证码
				if (vercodeView.getVercodeEditText() != null) {
					// The field text is copied into the singleton first, because checkVecode reads
					// the value back from CheckVercodeInfo.
					CheckVercodeInfo.getInstance().setVercodeNumber(vercodeView.getVercodeEditText().getText().toString().trim());
				}
				// 如果验证码未通过校验则弹出提示
				if (!CheckItemUtil.checkVecode(this, CheckVercodeInfo.getInstance().getVercodeNumber())) {
					return false;
				}

			}
			else {
				return false;
			}

		}
		catch (Exception e) {
			LoggerUtil.exception(e);
		}

		return true;
	}

	/**
	 * CVN校验
	 * 
	 * @return
	 */
	private boolean checkCvn() {
		boolean result = true;

		try {
			String cardCvn2 = Util.trim(cvnEdit.getTag());
			// Only a fixed placeholder is logged, never the CVN value.
			LoggerUtil.warn("CVN", "#***");
			// Both the tag value and the visible text go to checkCVN2.
			result = CheckItemUtil.checkCVN2(this, cardCvn2, Util.trim(cvnEdit.getText().toString()));
		}
		catch (Exception e) {
			LoggerUtil.exception(e);
		}

		return result;
	}

	/**
	 * 验证有效期
	 * 
	 * @return
	 */
	private boolean checkValidDate() {
		boolean result = true;

		try {

			// The visible expiry text is validated here; submit stores the tag value after
			// changeYearMonth.
			String validDate = Util.trim(validDateEdit.getText());
			result = CheckItemUtil.checkValidDate(this, validDate);
		}
		catch (Exception e) {
			LoggerUtil.exception(e);
		}

		return result;
	}

	/**
	 * 验证密码
	 * 
	 * @return
	 */
	private boolean checkPassword() {
		boolean result = true;

		try {
			// Like the CVN check, this passes the tag value and the displayed text separately to
			// CheckItemUtil.
			String  oldPwdTag = Util.trim(passwordEdit.getTag());
	       String  newPwdText = Util.trim(passwordEdit.getText().toString());
			
			result = CheckItemUtil.checkPassword(this, oldPwdTag, newPwdText);
		}
		catch (Exception e) {
			LoggerUtil.exception(e);
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base activity handles the key first; if it consumed the key, nothing else runs.
		boolean result = super.onKeyDown(keyCode, event);

		if (result) {
			return true;
		}

		// Back closes only this activity from the manager list, unlike the error dialogs, which
		// close all pay activities.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回上一页
			finishPayActivityFromManagerList(this);
		}

		return false;
	}

	/**
	 * 主动支付业务消息处理
	 */
	@Override
	public boolean bussnessHandlerMassage(Message msg) {

		try {
			// Start shows progress, then the result is success or failure. Other codes are ignored.
			switch (msg.what) {

				// 显示等待
				case UniqueKey.PAY_MSG_SEND_PAY_START: {
					ProgressDialogCreater.showProgressDialog(this);
					break;
				}

				// 支付返回
				case UniqueKey.PAY_MSG_GET_PAYRESULT_OK: {

					ProgressDialogCreater.hideProgressDialog();

					// 如果不为空，则保存银行卡的加密密码
					JSONObject json = (JSONObject)msg.obj;
					// The SECURITY field from the payment response is saved only when it is
					// non-empty.
					String security = Util.getjsonObj(json, "SECURITY");
					if (!TextUtils.isEmpty(security))
					{
						Util.savePayCardSecurity(this, security);
					}
					
					Intent intent = new Intent();
					intent.setClass(this, CyberPayResultActivity.class);
					this.startActivity(intent);
					// The result screen is started before every pay activity is finished, so the
					// flow ends on the result page.
					finishAllPayActivityFromManagerList();

					break;
				}

				case UniqueKey.PAY_MSG_GET_PAYRESULT_ERROR: { // 失败
					ProgressDialogCreater.hideProgressDialog();
					ResponseInfo response = (ResponseInfo)msg.obj;
					String failNum = response.getResponse_Failno();
					String maxFailNum = response.getResponse_MaxFailno();

					// Example: failNum "2", maxFailNum "3" gives the retry dialog; "3" and "3"
					// gives the one-button final dialog. When Util.isEmpty reports the counts
					// empty, the retry path is used. CPAY110 gets a dialog without the retry
					// button.
					if (Util.isEmpty(failNum, maxFailNum) || !failNum.equals(maxFailNum)) {
						if ("CPAY110".equals(response.getRespCode())) {
							// 不展示重试按钮
							DialogCreater.showDialogForErrorWithImg(CyberPayCardActivity.this, response.toString(), dialogListener);
						}
						else {
							DialogCreater.showDialogForErrorWithImg(CyberPayCardActivity.this, "请重试", "取消", response.toString(), dialogListener);
						}
					}
					else {
						DialogCreater.showOneBtnDialogForErrorWithImg(CyberPayCardActivity.this, "已达到最大付款信息错误次数，请重新下订单进行付款。", dialogListener);
					}

					// The button was disabled on click, so it is turned back on for another
					// attempt.
					submitButton.setEnabled(true);
					break;
				}

			}
		}
		catch (Exception e) {
			LoggerUtil.exception(e);
		}
		// Returns true for every message code, including ones the switch ignores.
		return true;
	}
}
