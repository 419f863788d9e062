/*
 * Builds the JSON object of device and client details the framework sends during the security
 * handshake. Values come from the framework's device and app utilities plus fixed protocol and
 * screen fields, and the two LOGREVINF entries each join several values with a vertical bar.
 */
package com.lanvelix.cyberpay.assist.ui.custom;

import com.lanvelix.cbframework.common.util.CBAppUtil;
import com.lanvelix.cbframework.common.util.CBDeviceUtil;
import com.lanvelix.cbframework.device.CBDeviceIdentification;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.security.CBHandshakeDataProvider;
import com.lanvelix.cyberpay.assist.common.UniqueKey;

import org.json.JSONObject;

public class CyberHandshakeDataProvider implements CBHandshakeDataProvider{
	public JSONObject getHandshakeData() {
		JSONObject apdu = new JSONObject();
		try {
			apdu.put("sys-serial", CBDeviceIdentification.getAssembleEquipmentId());
			apdu.put("ser-version", "1.3");
			apdu.put("sys-version", "1.3");
			apdu.put("sys-client", CBDeviceUtil.getDeviceType());
			// The client version joins the host app's version name and the plugin version with a
			// dash.
			apdu.put("client-version", CBAppUtil.getAppVersionName() + "-" + UniqueKey.CYBERPAY_PLUGIN_VERSION);
			apdu.put("sys-screenw", "320");
			apdu.put("sys-screenh", "480");
			apdu.put("var-city", "");
			apdu.put("shake-flag", "0");
			apdu.put("user-guide", "0");
			apdu.put("LOGREVINF1", CBDeviceUtil.getPhonePhoneManuFacturer() + "|" + CBDeviceUtil.getPhoneModel() + "|Android"
					+ "|" + CBDeviceUtil.getPhoneOSVersion());
			apdu.put("LOGREVINF2", CBDeviceUtil.getBrowserCoreVersion() + "|" + CBDeviceUtil.getBrowserCoreVersion()
					+ "|" + CBDeviceUtil.getNetworkType() + "|" + CBDeviceUtil.getPhoneISP());
		} catch (Exception e) {
			CBLogger.t(e);
		}
		return apdu;
	}
}
