/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.device;

import android.os.Build;
import android.provider.Settings;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.log.CBLogger;

public class CBDeviceIdentification {

	/** The device's identifiers joined: manufacturer, model and ANDROID_ID. */
	public static String getAssembleEquipmentId() {
		String androidId = "";
		try {
			androidId = Settings.Secure.getString(CBFramework.getApplication().getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			CBLogger.t(e);
		}
		return Build.MANUFACTURER + "|" + Build.MODEL + "|" + androidId;
	}
}
