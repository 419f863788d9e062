/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.log;

import android.util.Log;

public class CBLogger {

	public static void t(Throwable t) {
		Log.w("CBFramework", t.toString(), t);
	}
}
