/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.common.util;

public class CBHex {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/** Two upper-case hex digits a byte. */
	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
		}
		return sb.toString();
	}
}
