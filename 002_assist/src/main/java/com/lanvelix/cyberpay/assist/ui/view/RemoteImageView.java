/*
 * Shows the drawable named by a resource name, or the default bank logo when that name has no
 * drawable.
 */
package com.lanvelix.cyberpay.assist.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.common.util.Util;

/**
 * 银行图标：显示同名图片，没有时显示默认银行图标
 */
public class RemoteImageView extends ImageView {

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageViewName(String name) {
		// getIdentifier answers 0 for a name with no drawable, and an empty name skips the lookup,
		// so both cases take the same fallback.
		int id = Util.isEmpty(name) ? 0
				: getResources().getIdentifier(name, "drawable", getContext().getPackageName());
		setImageResource(id != 0 ? id : R.drawable.cyberpay_bank_logo);
	}
}
