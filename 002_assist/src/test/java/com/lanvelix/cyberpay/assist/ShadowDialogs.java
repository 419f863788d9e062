package com.lanvelix.cyberpay.assist;

import android.widget.Button;

import org.robolectric.shadows.ShadowDialog;

final class ShadowDialogs {

	static Button button(int id) {
		return (Button) ShadowDialog.getLatestDialog().findViewById(id);
	}
}
