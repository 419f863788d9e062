/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.securitykeyboard;

/** Counts what is typed into a security field to judge the password's strength. */
public interface CBInputStatistician {

	void reset();

	void input(char c);

	void delete();

	int getStrength();

	String getStrengthString();

	int getNumberLength();

	int getCharLength();

	boolean isPwd();

	boolean isOtherPwd();
}
