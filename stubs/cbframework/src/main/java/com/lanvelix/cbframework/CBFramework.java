/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework;

import android.app.Application;

import com.lanvelix.cbframework.common.util.CBHex;
import com.lanvelix.cbframework.communication.CBCommunicationHelper;
import com.lanvelix.cbframework.device.CBDeviceIdentification;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;
import com.lanvelix.cbframework.security.CBHandshakeDataProvider;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cbframework.securitykeyboard.CBInputEncryptor;
import com.lanvelix.cbframework.securitykeyboard.CBInputStatistician;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * Keeps the application, runs the handshake with the bank on a background thread and holds the
 * parts that the app registers.
 */
public class CBFramework {

	/** Session event sent once the handshake has brought new session keys. */
	public static final int EVENT_SESSION_KEYS_UPDATED = 3004;

	public static final int HANDSHAKE_RUNNING = -2;
	public static final int HANDSHAKE_DONE = 0;
	public static final int HANDSHAKE_FAILED = -1;

	private static volatile Application application;
	private static volatile int initState = 0;
	private static volatile int handshakeState = HANDSHAKE_FAILED;

	private static CBHandshakeDataProvider handshakeDataProvider;
	private static CBInputEncryptor inputEncryptor;
	private static CBInputStatistician inputStatistician;

	public static void setHandshakeDataProvider(CBHandshakeDataProvider provider) {
		handshakeDataProvider = provider;
	}

	public static void setInputEncryptor(CBInputEncryptor encryptor) {
		inputEncryptor = encryptor;
	}

	public static CBInputEncryptor getInputEncryptor() {
		return inputEncryptor;
	}

	public static void setInputStatistician(CBInputStatistician statistician) {
		inputStatistician = statistician;
	}

	public static CBInputStatistician getInputStatistician() {
		return inputStatistician;
	}

	public static Application getApplication() {
		return application;
	}

	/** 0 before initialization, 1 once the application is held. */
	public static int getInitState() {
		return initState;
	}

	/** -2 while the handshake runs, 0 when it is done, -1 when it failed or never ran. */
	public static int getHandshakeState() {
		return handshakeState;
	}

	public static int getSessionState() {
		return CBSessionManager.getSessionState();
	}

	public static void initialization(Application app) {
		application = app;
		initState = 1;
		handshakeState = HANDSHAKE_RUNNING;
		new Thread(new Runnable() {
			public void run() {
				handshakeState = handshake() ? HANDSHAKE_DONE : HANDSHAKE_FAILED;
				if (handshakeState == HANDSHAKE_DONE) {
					CBMessageCenter.sendSessionEvent(EVENT_SESSION_KEYS_UPDATED, null);
				}
			}
		}, "cbframework-handshake").start();
	}

	private static boolean handshake() {
		try {
			JSONObject data = handshakeDataProvider == null ? new JSONObject()
					: handshakeDataProvider.getHandshakeData();
			byte[] reply = CBCommunicationHelper.post("handshake.do", data.toString(), null);
			if (reply == null) {
				return false;
			}
			JSONObject keys = new JSONObject(new String(reply, "UTF-8"));
			if (!"AAAAAAA".equals(keys.optString("RETCODE"))) {
				return false;
			}
			CBSessionManager.setSession(keys.getString("SESSIONID"), keys.getString("DESRKEY"),
					keys.getString("CRKEY"), keys.getString("SESSIONKEY"));
			return true;
		} catch (Exception e) {
			CBLogger.t(e);
			return false;
		}
	}

	/** A key bound to this device and application. */
	public static String getBindKey() {
		try {
			String seed = application.getPackageName() + "|" + CBDeviceIdentification.getAssembleEquipmentId();
			return CBHex.encode(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")));
		} catch (Exception e) {
			CBLogger.t(e);
			return "";
		}
	}
}
