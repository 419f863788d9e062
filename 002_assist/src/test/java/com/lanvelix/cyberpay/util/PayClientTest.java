/*
 * Tests of PayClient against a bound payment service. When the payment app's package is missing,
 * the client answers 04 through the registered callback. It also allows only one payment at a
 * time, stops delivering results and unbinds once the callback is unregistered, and ends a payment
 * with 02 when the remote pay call throws. Results arrive asynchronously, so the tests poll with
 * waitFor until the payment screen or a result appears and payInProgress is cleared before they
 * assert.
 */
package com.lanvelix.cyberpay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.lanvelix.cyberpay.aidl.ICyberPay;
import com.lanvelix.cyberpay.aidl.ICyberPayRegister;
import com.lanvelix.cyberpay.assist.PayTestSupport;
import com.lanvelix.cyberpay.assist.common.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayClientTest extends PayTestSupport {

	/**
	 * Passed through unchanged as the "data" extra of the activity that startPay starts.
	 */
	static final String ORDER = "{\"MERID\":\"M10001\",\"ORDERNO\":\"20261216001\"}";

	PayClient client() {
		PayClient client = new PayClient(Robolectric.buildActivity(Activity.class).setup().get());
		client.registerCallBack(callBack);
		return client;
	}

	@Test
	public void missingPaymentAppAnswersNotInstalled() {
		PayClient client = client();
		// Without the payment app's package, startPay fails at once and reports 04.
		shadowOf(app.getPackageManager()).removePackage("com.lanvelix.cyberpay.ui");
		assertFalse(client.startPay(ORDER));
		assertEquals("[04]", results.toString());
	}

	@Test
	public void onePaymentAtATimeAndUnregisterUnbinds() throws Exception {
		bindService();
		PayClient client = client();
		assertTrue(client.startPay(ORDER));
		// A second startPay while the first is still running is refused.
		assertFalse(client.startPay(ORDER));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && !client.payInProgress);
		assertEquals(ORDER, shadowOf(app).getNextStartedActivity().getStringExtra("data"));

		// After unregistering, the 02 result no longer reaches the callback, and exactly one
		// service connection has been unbound.
		Util.payResultCallback("03");
		client.unregisterCallBack(callBack);
		Util.payResultCallback("02");
		assertEquals("[03]", results.toString());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

		// A new payment after unregistering binds the service again.
		assertTrue(client.startPay(ORDER));
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && !client.payInProgress);
	}

	@Test
	public void failedRemoteCallEndsThePaymentAndFreesTheClient() throws Exception {
		Intent intent = new Intent(ICyberPay.class.getName()).setPackage("com.lanvelix.cyberpay.ui");
		// The ICyberPay intent for the payment package is bound to a service whose pay throws
		// DeadObjectException.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, "Dead"),
				new ICyberPay.Stub() {
					public void pay(String data) throws RemoteException {
						throw new DeadObjectException();
					}

					public void registerCallBack(ICyberPayRegister callBack) {
					}

					public void unregisterCallBack(ICyberPayRegister callBack) {
					}
				});
		PayClient client = client();
		assertTrue(client.startPay(ORDER));
		waitFor(() -> !results.isEmpty() && !client.payInProgress);
		assertEquals("[02]", results.toString());
		// The failure cleared the in-progress state, so a new payment is accepted.
		assertTrue(client.startPay(ORDER));
	}
}
