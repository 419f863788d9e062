/*
 * Runs whole payments against the local bank server: a merchant activity starting a debit payment
 * through PayClient, a result screen with no amount, a credit card paid with CVN2 and expiry, and
 * a second order that reuses the card just used. The helpers move through the screens in order:
 * main screen, card screen, SMS code, then result screen. At each step they wait for the next
 * started intent and start that activity by hand.
 */
package com.lanvelix.cyberpay.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.model.OrderInfo;
import com.lanvelix.cyberpay.assist.ui.CyberPayCardActivity;
import com.lanvelix.cyberpay.assist.ui.CyberPayMainActivity;
import com.lanvelix.cyberpay.assist.ui.CyberPayResultActivity;
import com.lanvelix.cyberpay.assist.ui.view.PayCheckVercodeView;
import com.lanvelix.cyberpay.util.PayClient;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayFlowTest extends PayTestSupport {

	/** Types the card on the main screen, presses next and returns the card screen. */
	CyberPayCardActivity enterCard(CyberPayMainActivity main, String cardNo) throws Exception {
		((EditText) main.findViewById(R.id.id_edt_bankcard_no)).setText(cardNo);
		main.findViewById(R.id.id_btn_footer_green).performClick();
		// Waits for either the card screen's intent or an error dialog, whichever comes first.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || dialogShowing());
		Intent next = shadowOf(main).getNextStartedActivity();
		return start(CyberPayCardActivity.class, next);
	}

	/** Asks for the SMS code for the phone typed and enters it. */
	void enterPhoneAndCode(CyberPayCardActivity card, String mobile) throws Exception {
		((EditText) card.findViewById(R.id.id_edt_card_phone)).setText(mobile);
		PayCheckVercodeView vercode = card.findViewById(R.id.pay_getsms_layout_view);
		vercode.getChildAt(1).performClick();
		// The code button disables at once; the code itself is read from the server's log once it
		// has been sent.
		assertFalse(vercode.getChildAt(1).isEnabled());
		waitFor(() -> smsCode(mobile) != null);
		vercode.getCodeInput().setText(smsCode(mobile));
	}

	/** Pays and returns the result screen. */
	CyberPayResultActivity pay(CyberPayCardActivity card) throws Exception {
		card.findViewById(R.id.id_btn_footer_green).performClick();
		waitFor(() -> shadowOf(card).peekNextStartedActivity() != null || dialogShowing());
		// A dialog at this point means the server refused the payment, so only a result-screen
		// intent lets the helper continue.
		assertFalse(dialogShowing());
		return start(CyberPayResultActivity.class, shadowOf(card).getNextStartedActivity());
	}

	@Test
	public void merchantPaysOrderWithDebitCardThroughPayClient() throws Exception {
		Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
		PayClient client = new PayClient(merchant);
		client.registerCallBack(callBack);
		// Registers the host binder so that PayClient's bind by action reaches CyberPayService.
		bindService();
		assertTrue(client.startPay("{\"MERID\":\"M10001\",\"ORDERNO\":\"20261216001\"}"));
		// The service starts the main screen from the application context, so its intent is
		// recorded on the app's shadow, not the merchant's.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		CyberPayMainActivity main = start(CyberPayMainActivity.class, shadowOf(app).getNextStartedActivity());
		// The order details fill in asynchronously, so the test waits for the order number.
		waitFor(() -> ((TextView) main.findViewById(R.id.id_txt_order_orderno)).length() > 0);
		assertEquals("20261216001", text(main.findViewById(R.id.id_txt_order_orderno)));
		assertEquals("支付金额：128.50元", text(main.findViewById(R.id.id_txt_order_paymoney)));

		CyberPayCardActivity card = enterCard(main, "6225880012345678");
		assertEquals("兰维力银行借记卡", text(card.findViewById(R.id.txt_bankname)));
		enterPhoneAndCode(card, "13800138000");
		((EditText) card.findViewById(R.id.id_edt_card_password)).setText("135790");
		CyberPayResultActivity result = pay(card);
		assertEquals("支付金额：128.50元", text(result.findViewById(R.id.id_txt_ru_order_paymoney)));
		// Back on the result screen is consumed but does not finish it; the back-to-merchant
		// button ends the payment with 01.
		assertTrue(result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(result.isFinishing());
		result.findViewById(R.id.bu_payback).performClick();
		// The result may not arrive immediately, so the test waits for the first code.
		waitFor(() -> !results.isEmpty());
		assertEquals("01", results.get(0));
	}

	@Test
	public void resultScreenWithoutAnAmountStillReportsPaid() throws Exception {
		bindService().registerCallBack(callBack);
		// An empty order amount must not stop the result screen from reporting 01 and finishing.
		OrderInfo.getInstance().setOrderMoney("");
		CyberPayResultActivity result = start(CyberPayResultActivity.class, new Intent());
		result.findViewById(R.id.bu_payback).performClick();
		assertEquals("[01]", results.toString());
		assertTrue(result.isFinishing());
	}

	@Test
	public void creditCardPaysWithCvn2AndExpiry() throws Exception {
		CyberPayMainActivity main = openOrder("M10002", "20261216005");
		// A number typed with spaces is accepted, and the card screen shows only the first six and
		// last four digits.
		CyberPayCardActivity card = enterCard(main, "4392 2500 1234 8888");
		assertEquals("东海商业银行信用卡", text(card.findViewById(R.id.txt_bankname)));
		assertEquals("4392 25** **** 8888", text(card.findViewById(R.id.id_txt_card_no)));
		// Credit cards hide the password field and ask for CVN2 and an expiry instead.
		assertEquals(View.GONE, card.findViewById(R.id.id_edt_card_password).getVisibility());
		enterPhoneAndCode(card, "13912345678");
		((EditText) card.findViewById(R.id.id_edt_card_cvn)).setText("246");
		((EditText) card.findViewById(R.id.id_edt_card_validdate)).setText("1228");
		CyberPayResultActivity result = pay(card);
		assertEquals("支付金额：88.00元", text(result.findViewById(R.id.id_txt_ru_order_paymoney)));
		assertEquals("20261216005", text(result.findViewById(R.id.id_txt_ru_order_orderno)));
	}

	@Test
	public void lastCardIsOfferedAgainWithItsPhoneLocked() throws Exception {
		CyberPayCardActivity card = enterCard(openOrder("M10001", "20261216001"), "6225880012345678");
		enterPhoneAndCode(card, "13800138000");
		((EditText) card.findViewById(R.id.id_edt_card_password)).setText("135790");
		pay(card);

		CyberPayMainActivity main = openOrder("M10002", "20261216005");
		// After a payment, the next order's main screen offers that card as bank name, card type
		// and last four digits.
		assertEquals("兰维力银行借记卡5678", text(main.findViewById(R.id.id_edt_bankcard_no)));
		main.findViewById(R.id.id_btn_footer_green).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		CyberPayCardActivity again = start(CyberPayCardActivity.class, shadowOf(main).getNextStartedActivity());
		EditText phone = again.findViewById(R.id.id_edt_card_phone);
		assertEquals("138****8000", phone.getText().toString());
		assertFalse(phone.isEnabled());
		// The saved card's phone is masked and locked, and the add-common-card row is hidden.
		assertEquals(View.GONE, again.findViewById(R.id.linear_addcommcard).getVisibility());
		String firstCode = smsCode("13800138000");
		PayCheckVercodeView vercode = again.findViewById(R.id.pay_getsms_layout_view);
		vercode.getChildAt(1).performClick();
		// smsCode returns the latest code in the log, so waiting until it differs from the first
		// confirms that a new code was sent.
		waitFor(() -> !smsCode("13800138000").equals(firstCode));
		vercode.getCodeInput().setText(smsCode("13800138000"));
		((EditText) again.findViewById(R.id.id_edt_card_password)).setText("135790");
		assertEquals("20261216005", text(pay(again).findViewById(R.id.id_txt_ru_order_orderno)));
	}
}
