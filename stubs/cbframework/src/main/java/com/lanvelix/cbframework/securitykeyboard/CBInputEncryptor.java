/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.securitykeyboard;

/** Encrypts what is typed into a security field, one character at a time. */
public interface CBInputEncryptor {

	CBInputEncryptor getInstance();

	void updateKey();

	void reset();

	void input(char c);

	void delete();

	String getValue();
}
