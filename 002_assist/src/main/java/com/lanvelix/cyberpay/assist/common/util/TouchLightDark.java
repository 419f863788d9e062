/*
 * A shared touch listener dims a view to half opacity while it is pressed and restores it on
 * release or cancel.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时变暗，松开时恢复
 */
public class TouchLightDark {

	public static final View.OnTouchListener TouchLight = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setAlpha(0.5f);
				break;
			case MotionEvent.ACTION_UP:
			// Cancel also restores alpha, for when the gesture is taken away from the view.
			case MotionEvent.ACTION_CANCEL:
				v.setAlpha(1f);
				break;
			default:
				break;
			}
			// 不消费事件，点击照常触发
			return false;
		}
	};
}
