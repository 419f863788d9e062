/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.common.exception;

public class CBInvalidParameterException extends Exception {

	public CBInvalidParameterException(String message) {
		super(message);
	}
}
