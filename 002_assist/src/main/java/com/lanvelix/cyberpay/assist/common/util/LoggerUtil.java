/*
 * Static helpers that write debug and warning lines to the Android log, print stack traces and
 * standard output, and show short toasts, each acting only while one shared flag is set.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LoggerUtil {
	private static boolean loggingEnabled = true;
	
	public static void debug(String msg) {
		if (loggingEnabled) {
			String tag = "CyberPay";
			Log.d(tag, "------>> " + msg);
		}
	}
	
	public static void debug(String tag, String msg) {
		if (loggingEnabled) {
			Log.d(tag, "------>> " + msg);
		}
	}
	
	public static void warn(String tag, String msg) {
		if (loggingEnabled) {
			Log.w(tag, "------>> " + msg);
		}
	}
	
	public static void viewToast(Context context, String message) {
		if (loggingEnabled) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void exception(Exception e) {
		// A null exception is skipped silently rather than dereferenced.
		if (loggingEnabled && e != null) {
			e.printStackTrace();
		}
	}
	
	public static void systemOutPrintln(String msg) {
		if (loggingEnabled) {
			System.out.println("------>> " + msg);
		}
	}
}
