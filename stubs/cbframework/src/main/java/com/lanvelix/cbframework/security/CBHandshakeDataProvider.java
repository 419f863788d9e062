/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.security;

import org.json.JSONObject;

/** Gives the data that the handshake sends to the bank. */
public interface CBHandshakeDataProvider {
	JSONObject getHandshakeData();
}
