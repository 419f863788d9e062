/*
 * Gives each payment test a new local bank server on a free port and plays the host app's part by
 * answering the service bind with CyberPayService's binder. Tests open orders through that binder.
 * The helpers advance time by idling the main looper while background work runs, then read
 * dialogs, buttons and the SMS codes the server logs. Codes sent to payEnd collect in results, and
 * teardown closes dialogs and activities before stopping the server.
 */
package com.lanvelix.cyberpay.assist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.lanvelix.bankserver.BankServer;
import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.aidl.ICyberPay;
import com.lanvelix.cyberpay.aidl.ICyberPayRegister;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.manager.PayActivityManager;
import com.lanvelix.cyberpay.assist.common.util.ProgressDialogCreater;
import com.lanvelix.cyberpay.assist.main.CyberPayService;
import com.lanvelix.cyberpay.assist.ui.CyberPayMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the bank stand-in on a free port for each test and does the host's part: the binder of
 * CyberPayService for PayClient's bind.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PayTestSupport {

	protected BankServer bank;
	/**
	 * The server writes its log here, including the SMS lines that smsCode reads back.
	 */
	protected final ByteArrayOutputStream bankLog = new ByteArrayOutputStream();
	protected Application app;
	/**
	 * Holds each payEnd code in arrival order, for example [02] after one refused order.
	 */
	protected final List<String> results = new ArrayList<String>();

	protected final ICyberPayRegister callBack = new ICyberPayRegister.Stub() {
		public void payEnd(String code) {
			results.add(code);
		}
	};

	@Before
	public void startBank() throws Exception {
		bank = new BankServer(BankServer.defaultData(), new PrintStream(bankLog, true, "UTF-8"));
		// Port 0 lets the system pick a free port; getPort reads the chosen one, which goes into
		// the cbframework.server URL.
		bank.start(0);
		System.setProperty("cbframework.server", "http://localhost:" + bank.getPort() + "/");
		app = RuntimeEnvironment.getApplication();
		// Parameters holds static state that outlives a test, so the saved-card security value and
		// the edit flag are reset before each one.
		Parameters.PayCardSecurity = "";
		Parameters.isEditCardNo = false;
	}

	@After
	public void stopBank() {
		// Closes the progress dialog and every shown dialog, then finishes all tracked activities,
		// so nothing from one test remains on screen in the next.
		ProgressDialogCreater.hideProgressDialog();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		PayActivityManager.getInstance().finishAllActivity();
		bank.stop();
	}

	/** Registers the service's binder for the bind by action, as the host would. */
	protected ICyberPay bindService() {
		// Robolectric hands the registered binder to any bindService whose intent matches this
		// action and package.
		Intent intent = new Intent(ICyberPay.class.getName()).setPackage("com.lanvelix.cyberpay.ui");
		CyberPayService service = Robolectric.setupService(CyberPayService.class);
		android.os.IBinder binder = service.onBind(intent);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, CyberPayService.class), binder);
		return ICyberPay.Stub.asInterface(binder);
	}

	/** The service bound and the order's main screen opened through pay, with the order shown. */
	protected CyberPayMainActivity openOrder(String merId, String orderNo) throws Exception {
		ICyberPay service = bindService();
		service.registerCallBack(callBack);
		service.pay("{\"MERID\":\"" + merId + "\",\"ORDERNO\":\"" + orderNo + "\"}");
		// pay makes the service start the main screen, and its intent is taken from the
		// application's shadow.
		CyberPayMainActivity main = start(CyberPayMainActivity.class, shadowOf(app).getNextStartedActivity());
		// Waits until the order number is shown or, for a refused order, until a dialog appears.
		waitFor(() -> ((TextView) main.findViewById(R.id.id_txt_order_orderno)).length() > 0 || dialogShowing());
		return main;
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Fails with "timed out" after 20 seconds. The condition is checked before the deadline,
		// so a success in the last round still passes.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling runs the work posted to the main thread, and the 20 ms sleep lets network
			// threads make progress.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits for a dialog and returns its message. */
	protected String dialogText() throws Exception {
		waitFor(() -> dialogShowing());
		return text(ShadowDialog.getLatestDialog().findViewById(R.id.id_common_dialog_msg));
	}

	/** A DialogWrap dialog is showing. */
	protected static boolean dialogShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only dialogs that have the common message view count, so any other dialog is ignored.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.id_common_dialog_msg) != null;
	}

	protected static android.widget.Button dialogButton(int id) {
		return (android.widget.Button) ShadowDialog.getLatestDialog().findViewById(id);
	}

	protected void clickDialog(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
		// Idles so that handlers posted by the click run before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The SMS code that the bank wrote to its log for this mobile. */
	protected String smsCode(String mobile) throws Exception {
		Matcher m = Pattern.compile("SMS to " + mobile + ": (\\d{6})").matcher(bankLog.toString("UTF-8"));
		String code = null;
		// Keeps the last match, so a resent code replaces earlier ones; returns null when no code
		// was sent.
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
