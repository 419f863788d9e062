/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.common.util;

import android.app.Application;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.log.CBLogger;

public class CBAppUtil {

	/** The versionName of the application that initialised the framework, or "" without one. */
	public static String getAppVersionName() {
		try {
			Application app = CBFramework.getApplication();
			String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			CBLogger.t(e);
			return "";
		}
	}
}
