/*
 * Runs a merchant-to-payment round trip inside Robolectric. The test registers CyberPayService's
 * binder for PayClient's bind-by-action intent, has MerchantActivity call startPay, and idles the
 * main looper until the service's pay starts CyberPayMainActivity. That activity is built from the
 * captured intent. The test then waits for the order number or an error dialog, prints and saves
 * whichever is on top, and dismisses it so a result can reach the merchant's payEnd callback.
 */
package com.lanvelix.cyberpay.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.aidl.ICyberPay;
import com.lanvelix.cyberpay.aidl.ICyberPayRegister;
import com.lanvelix.cyberpay.assist.main.CyberPayService;
import com.lanvelix.cyberpay.assist.ui.CyberPayMainActivity;
import com.lanvelix.cyberpay.util.PayClient;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the payment app in Robolectric, its host here: a merchant pays the order given by the
 * system properties merid and orderno through PayClient, against the bank stand-in named by
 * cbframework.server. Prints the main screen, saves it as target/cyberpay-main.png, then presses
 * back so that the merchant's callback prints the result code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayExample {

	/** A plain merchant screen that pays with PayClient and prints the result. */
	public static class MerchantActivity extends Activity {
		final PayClient client = new PayClient(this);

		boolean pay(String merId, String orderNo) {
			client.registerCallBack(new ICyberPayRegister.Stub() {
				public void payEnd(String code) {
					System.out.println("payEnd: " + code);
				}
			});
			// merId and orderNo are inserted as they are, so the request reads
			// {"MERID":"<merid>","ORDERNO":"<orderno>"}; startPay's own return value is what the
			// test prints.
			return client.startPay("{\"MERID\":\"" + merId + "\",\"ORDERNO\":\"" + orderNo + "\"}");
		}
	}

	@Test
	public void payOrder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The host's part: the service's binder for PayClient's bind by action.
		Intent bind = new Intent(ICyberPay.class.getName()).setPackage("com.lanvelix.cyberpay.ui");
		// setupService runs the service's onCreate, which initialises the plugin and installs the
		// result listener, before onBind hands back the stub.
		IBinder binder = Robolectric.setupService(CyberPayService.class).onBind(bind);
		// Maps the bind intent to the service component and its binder, which Robolectric hands to
		// the connection when a bindService call matches this intent.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, CyberPayService.class), binder);

		MerchantActivity merchant = Robolectric.buildActivity(MerchantActivity.class).setup().get();
		System.out.println("startPay: " + merchant.pay(System.getProperty("merid"), System.getProperty("orderno")));
		// Waits, with no upper bound, for the service's pay to start the payment activity; each
		// idle also sleeps so other threads can progress.
		while (shadowOf(app).peekNextStartedActivity() == null) {
			idle();
		}
		// Built from the captured intent, so the activity receives the merchant's request in its
		// data extra.
		CyberPayMainActivity main = Robolectric.buildActivity(CyberPayMainActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		TextView orderNo = main.findViewById(R.id.id_txt_order_orderno);
		// Up to 1000 rounds of at least 20 ms each; it stops once the order number has text or an
		// error dialog is showing.
		for (int i = 0; i < 1000 && orderNo.length() == 0 && !dialogShowing(); i++) {
			idle();
		}

		View screen = main.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An error dialog covers the main screen, so the dialog's window is the one printed and
		// drawn.
		if (dialogShowing()) {
			screen = dialog.getWindow().getDecorView();
		}
		System.out.println("---- " + (dialogShowing() ? "dialog" : "main screen"));
		print(screen);
		System.out.println("----");
		// The decor view has a size from the layout pass done by setup; ARGB_8888 keeps full
		// colour for the PNG, which is written at quality 100.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist
		// or opening the stream throws FileNotFoundException.
		File png = new File("target/cyberpay-main.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + png.getAbsolutePath());

		// The OK button closes the dialog path and back closes the main-screen path; the final
		// idle delivers whatever those actions post to the main looper.
		if (dialogShowing()) {
			dialog.findViewById(R.id.id_common_dialog_btn_ok).performClick();
		} else {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		idle();
	}

	/**
	 * True only for a showing dialog that has the common message view; other dialogs, or a
	 * dismissed one, do not count.
	 */
	static boolean dialogShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.id_common_dialog_msg) != null;
	}

	/**
	 * Drains the main looper, then sleeps 20 ms so other threads can run before the next drain.
	 */
	static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}

	/** Prints the text of each visible TextView, buttons and fields included. */
	static void print(View view) {
		// Invisible and gone views end the walk, and their children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Empty text falls back to the hint in brackets, so an empty code field prints
			// [短信验证码]; a view with neither text nor hint prints nothing.
			String text = tv.getText().length() > 0 ? tv.getText().toString()
					: tv.getHint() == null ? "" : "[" + tv.getHint() + "]";
			if (!text.isEmpty()) {
				System.out.println(text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
