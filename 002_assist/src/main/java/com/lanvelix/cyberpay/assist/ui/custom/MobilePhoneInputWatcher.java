/*
 * Formats a phone number field as it is typed and, once a new full number is entered, stops the
 * SMS code timer and clears the stored code check so a new code can be requested.
 */
package com.lanvelix.cyberpay.assist.ui.custom;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CheckVercodeInfo;
import com.lanvelix.cyberpay.assist.ui.view.PayCheckVercodeView;

public class MobilePhoneInputWatcher implements TextWatcher {
	private EditText phoneEdit;
	private PayCheckVercodeView vercodeView;

	public MobilePhoneInputWatcher(EditText phoneEdit, PayCheckVercodeView vercodeView) {
		this.phoneEdit = phoneEdit;
		this.vercodeView = vercodeView;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		String strInput = s.toString();
		if (!Util.isEmpty(strInput)) {
			String formatInputStr = Util.formatPhoneNo(strInput);
			if (!strInput.equals(formatInputStr)) {
				phoneEdit.setText(formatInputStr);
				Selection.setSelection(phoneEdit.getText(), formatInputStr.length());
			}
		}
		// 改变手机号了，也允许重新获取短信验证码
		if (vercodeView != null && 11 == Util.trimAll(strInput).length()
				&& !s.toString().trim().equals(Parameters.phoneNumber) && s.toString().trim().indexOf("*") == -1) {
			vercodeView.stopTimer();
			CheckVercodeInfo.getInstance().clear();
		}
	}
}
