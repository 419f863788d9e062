/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.log.CBLogger;

/** Facts about the device, from Build and the connectivity and telephony services. */
public class CBDeviceUtil {

	public static String getDeviceType() {
		return "Android";
	}

	public static String getPhonePhoneManuFacturer() {
		return Build.MANUFACTURER;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getBrowserCoreVersion() {
		return System.getProperty("http.agent", "");
	}

	/** The type of the active network, or "NONE" without one. */
	public static String getNetworkType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) CBFramework.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info == null ? "NONE" : info.getTypeName();
		} catch (Exception e) {
			CBLogger.t(e);
			return "NONE";
		}
	}

	public static String getPhoneISP() {
		try {
			TelephonyManager tm = (TelephonyManager) CBFramework.getApplication()
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getNetworkOperatorName();
		} catch (Exception e) {
			CBLogger.t(e);
			return "";
		}
	}
}
