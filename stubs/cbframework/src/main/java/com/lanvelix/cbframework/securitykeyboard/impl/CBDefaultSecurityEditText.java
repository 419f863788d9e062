/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.securitykeyboard.CBInputEncryptor;
import com.lanvelix.cbframework.securitykeyboard.CBInputStatistician;

/**
 * An EditText whose tag holds the encrypted value of what was typed. Each change feeds the
 * registered encryptor and statistician with the whole text again.
 */
public class CBDefaultSecurityEditText extends EditText {

	public CBDefaultSecurityEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				CBInputStatistician statistician = CBFramework.getInputStatistician();
				if (statistician != null) {
					statistician.reset();
					for (int i = 0; i < s.length(); i++) {
						statistician.input(s.charAt(i));
					}
				}
				CBInputEncryptor encryptor = CBFramework.getInputEncryptor();
				if (encryptor == null) {
					setTag(null);
					return;
				}
				encryptor.reset();
				for (int i = 0; i < s.length(); i++) {
					encryptor.input(s.charAt(i));
				}
				setTag(encryptor.getValue());
			}
		});
	}
}
