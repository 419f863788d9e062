/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.communication;

import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.security.CBComPackage;
import com.lanvelix.cbframework.security.CBSessionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** Sends requests to the bank named by the system property cbframework.server. */
public class CBCommunicationHelper {

	public static final String SERVER_PROPERTY = "cbframework.server";
	public static final String DEFAULT_SERVER = "http://localhost:8091/";

	/** Posts the JSON; null when no reply came. */
	public static CBComPackage businessRequest(String url, JSONObject json) {
		byte[] reply = post(url, json.toString(), CBSessionManager.getSessionId());
		return reply == null ? null : new CBComPackage(reply);
	}

	/** Posts the body as UTF-8 and returns the reply body, or null when there is none. */
	public static byte[] post(String url, String body, String sessionId) {
		HttpURLConnection conn = null;
		try {
			String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
			conn = (HttpURLConnection) new URL(server + url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			if (sessionId != null) {
				conn.setRequestProperty("CB-Session", sessionId);
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			return buffer.toByteArray();
		} catch (Exception e) {
			CBLogger.t(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
