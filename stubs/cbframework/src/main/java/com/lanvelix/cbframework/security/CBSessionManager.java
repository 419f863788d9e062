/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.security;

/** Holds the session that the handshake opened. */
public class CBSessionManager {

	/** Session state once the handshake has brought all keys. */
	public static final int STATE_KEYS_HELD = 4;

	private static volatile int sessionState = 0;
	private static volatile String sessionId;
	private static volatile String desrKey;
	private static volatile String crKey;
	private static volatile String sessionKey;

	public static void setSession(String id, String desr, String cr, String session) {
		sessionId = id;
		desrKey = desr;
		crKey = cr;
		sessionKey = session;
		sessionState = STATE_KEYS_HELD;
	}

	public static int getSessionState() {
		return sessionState;
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static String getDESRKey() {
		return desrKey;
	}

	public static String getCRKey() {
		return crKey;
	}

	public static String getSessionkey() {
		return sessionKey;
	}
}
