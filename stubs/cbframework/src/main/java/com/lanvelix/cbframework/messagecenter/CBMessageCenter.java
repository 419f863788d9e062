/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.messagecenter;

import com.lanvelix.cbframework.CBFrameworkListener.SessionEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands session events to every listener that was added. */
public class CBMessageCenter {

	private static final List<SessionEventListener> listeners = new CopyOnWriteArrayList<SessionEventListener>();

	public static void addListener(SessionEventListener listener) {
		listeners.add(listener);
	}

	public static void sendSessionEvent(int type, Object data) {
		for (SessionEventListener listener : listeners) {
			listener.onSessionEvent(type, data);
		}
	}
}
