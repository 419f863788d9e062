/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.common.util;

public class CBStringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
