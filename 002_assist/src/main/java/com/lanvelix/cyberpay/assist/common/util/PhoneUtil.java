/*
 * Holds one static Context that must be set through setContext before either preference helper
 * runs, and uses its application context to read and write string values in the default
 * SharedPreferences file.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PhoneUtil {

	private static Context context = null;

	public static void setContext(Context context) {
		PhoneUtil.context = context;
	}

	public static Context getContext() {
		return context;
	}

	public static String getValueFromSharedPreferences(String key, String valueIfNotContains) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return prefs.getString(key, valueIfNotContains);

	}

	public static void saveValueToSharedPreferences(String key, String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks until stored, so a read right after sees the new
		// value.
		editor.commit();
	}
}
