/*
 * Keeps a card number field formatted as the user types and shows a clear icon while it has text.
 * When formatting is on and Util.formatCardNo changes the text, the text is replaced and the
 * cursor moved to the end. Emptying the field hides the icon, turns formatting back on and resets
 * the shared card state in Parameters.
 */
package com.lanvelix.cyberpay.assist.ui.custom;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.util.Util;

public class CardNoInputWatcher implements TextWatcher {
	private EditText editText;
	private ImageView clearIcon;
	private boolean formatInput = true;
	
	public CardNoInputWatcher(EditText editText, ImageView clearIcon) {
		this.editText = editText;
		this.clearIcon = clearIcon;
	}
	public void setOpenFormatInput(boolean openFormatInput) {
		this.formatInput = openFormatInput;
	}
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	public void onTextChanged(CharSequence s, int start, int before,int count) {}
	public void afterTextChanged(Editable s) {
		String strInput = s.toString();
		if (!Util.isEmpty(strInput)) {
			clearIcon.setVisibility(View.VISIBLE);

			if (formatInput) {
				String formatInputStr = Util.formatCardNo(strInput);
				if (!strInput.equals(formatInputStr)) {
					// setText fires this watcher again; the nested pass stops once formatCardNo
					// returns the text unchanged.
					editText.setText(formatInputStr);
					Selection.setSelection(editText.getText(), formatInputStr.length());
				}
			}
		} else {
			clearIcon.setVisibility(View.GONE);
			formatInput = true;
			Parameters.lastCard = null;
			Parameters.isEditCardNo = true;
		}
	}
}
