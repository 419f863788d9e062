/*
 * A compound view with a code field and a button that requests an SMS code. A tap reads the phone
 * number from the field given by setRcvObj and starts a countdown that keeps the button disabled.
 * On a worker thread it sends a copy of the setRequest request with MOBILE added, and on success
 * it records the returned VAID. The outcome goes to the listener on the UI thread.
 */
package com.lanvelix.cyberpay.assist.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.UniqueKey;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.util.CheckItemUtil;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.ThreadUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.CheckVercodeInfo;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;

import org.json.JSONObject;

/**
 * 短信验证码组件：验证码输入框与获取按钮，获取后倒计时
 */
public class PayCheckVercodeView extends LinearLayout {

	public interface OnVercodeListener {
		void onVerocodeResult(boolean isOK, int validTime, String desc);
	}

	private static final String GET_CODE_TEXT = "获取验证码";

	private final EditText codeInput;
	private final Button getCodeButton;
	private CountDownTimer timer;
	private CardInfo cardInfo;
	private EditText rcvObj;
	private JSONObject request = new JSONObject();
	private OnVercodeListener listener;

	public PayCheckVercodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		codeInput = new EditText(context);
		codeInput.setHint("短信验证码");
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// A width of 0 with weight 1 lets the field take all the space the button leaves.
		addView(codeInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		getCodeButton = new Button(context);
		getCodeButton.setText(GET_CODE_TEXT);
		addView(getCodeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		getCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestVercode();
			}
		});
	}

	public void setCurrentCardInfo(CardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}

	/**
	 * 接收验证码的手机号输入框
	 */
	public void setRcvObj(EditText rcvObj) {
		this.rcvObj = rcvObj;
	}

	public void setRequest(JSONObject request) {
		this.request = request;
	}

	public void setOnVercodeListener(OnVercodeListener listener) {
		this.listener = listener;
	}

	public EditText getCodeInput() {
		return codeInput;
	}

	public EditText getVercodeEditText() {
		return codeInput;
	}

	final void requestVercode() {
		// rcvObj must be set before the first tap, and cardInfo too whenever the shown number is
		// masked.
		String text = rcvObj.getText().toString().trim();
		// 隐藏的手机号使用卡的预留手机号
		final String mobile = text.indexOf("*") != -1 ? cardInfo.getMOBILE() : Util.trimAll(text);
		// An invalid number stops here, with the button still enabled and no timer running.
		if (!CheckItemUtil.checkMobile(getContext(), mobile)) {
			return;
		}
		// Stores the text as typed, which may be the masked form rather than the number sent.
		Parameters.phoneNumber = text;
		// The timer starts before the request, so the button stays disabled even when the request
		// fails, until the countdown ends or clearInterval runs.
		startTimer();
		ThreadUtil.run(new Runnable() {
			public void run() {
				JSONObject response = null;
				try {
					// A copy, so MOBILE never lands in the shared request object.
					JSONObject json = new JSONObject(request.toString());
					json.put("MOBILE", mobile);
					response = FrameworkManager.requestBL(json, UniqueKey.REQUEST_GET_MOBILE_VERCODE);
				} catch (Exception e) {
					LoggerUtil.exception(e);
				}
				final ResponseInfo info = FrameworkManager.getResponseInfo(response);
				if (info.isSuccsess()) {
					CheckVercodeInfo.getInstance().setVercodeID(Util.getjsonObj(response, "VAID"));
				}
				// post moves the result back to the UI thread; validTime is the countdown length
				// in seconds.
				post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onVerocodeResult(info.isSuccsess(),
									(int) (UniqueKey.getSMSSpliteTime / 1000),
									info.isSuccsess() ? "" : info.toString());
						}
					}
				});
			}
		});
	}

	private void startTimer() {
		getCodeButton.setEnabled(false);
		timer = new CountDownTimer(UniqueKey.getSMSSpliteTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up, so 59001 ms left shows 60 and 1 ms shows 1; any time left shows as at
				// least one second.
				getCodeButton.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				clearInterval();
			}
		};
		timer.start();
	}

	/**
	 * 结束倒计时，可重新获取
	 */
	public void clearInterval() {
		// Works with no timer running, so it can also reset the button after a failed request.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		getCodeButton.setText(GET_CODE_TEXT);
		getCodeButton.setEnabled(true);
	}

	public void stopTimer() {
		clearInterval();
	}
}
