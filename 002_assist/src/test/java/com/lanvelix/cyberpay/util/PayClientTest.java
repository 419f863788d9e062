package com.lanvelix.cyberpay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanvelix.cyberpay.assist.PayTestSupport;
import com.lanvelix.cyberpay.assist.common.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayClientTest extends PayTestSupport {

	static final String ORDER = "{\"MERID\":\"M10001\",\"ORDERNO\":\"20261216001\"}";

	PayClient client() {
		PayClient client = new PayClient(Robolectric.buildActivity(Activity.class).setup().get());
		client.registerCallBack(callBack);
		return client;
	}

	@Test
	public void missingPaymentAppAnswersNotInstalled() {
		PayClient client = client();
		shadowOf(app.getPackageManager()).removePackage("com.lanvelix.cyberpay.ui");
		assertFalse(client.startPay(ORDER));
		assertEquals("[04]", results.toString());
	}

	@Test
	public void onePaymentAtATimeAndUnregisterUnbinds() throws Exception {
		bindService();
		PayClient client = client();
		assertTrue(client.startPay(ORDER));
		assertFalse(client.startPay(ORDER));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && !client.payInProgress);
		assertEquals(ORDER, shadowOf(app).getNextStartedActivity().getStringExtra("data"));

		Util.payResultCallback("03");
		client.unregisterCallBack(callBack);
		Util.payResultCallback("02");
		assertEquals("[03]", results.toString());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
