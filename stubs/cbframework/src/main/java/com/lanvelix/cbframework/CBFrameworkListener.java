/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework;

public interface CBFrameworkListener {

	interface SessionEventListener {
		void onSessionEvent(int type, Object data);
	}
}
