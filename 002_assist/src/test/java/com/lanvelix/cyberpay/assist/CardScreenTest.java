/*
 * Drives the card-entry screen against the local bank server: requesting and resending SMS codes,
 * checking inputs in order, counting wrong-password retries, handling a refusal that cannot be
 * retried, restoring a saved card with its phone masked, and encrypting the password field with
 * the session keys. Most tests reach the screen from the main screen of a payable order. The
 * outcome code sent to the registered callback is read back from results.
 */
package com.lanvelix.cyberpay.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cbframework.securitykeyboard.CBInputStatistician;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.CheckVercodeInfo;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;
import com.lanvelix.cyberpay.assist.ui.CyberPayCardActivity;
import com.lanvelix.cyberpay.assist.ui.CyberPayMainActivity;
import com.lanvelix.cyberpay.assist.ui.view.PayCheckVercodeView;

import java.time.Duration;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CardScreenTest extends PayTestSupport {

	/** The card screen of the bank's debit card, reached from the main screen of a payable order. */
	CyberPayCardActivity debitCardScreen() throws Exception {
		// Typing a debit card and pressing next makes the main screen start the card screen.
		// Robolectric only records started intents, so the test waits for that intent and starts
		// the activity itself.
		CyberPayMainActivity main = openOrder("M10001", "20261216001");
		((EditText) main.findViewById(R.id.id_edt_bankcard_no)).setText("6225880012345678");
		main.findViewById(R.id.id_btn_footer_green).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return start(CyberPayCardActivity.class, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void smsCodeCountsDownAndResetsOnANewPhone() throws Exception {
		CyberPayCardActivity card = debitCardScreen();
		EditText phone = card.findViewById(R.id.id_edt_card_phone);
		PayCheckVercodeView vercode = card.findViewById(R.id.pay_getsms_layout_view);
		Button getCode = (Button) vercode.getChildAt(1);

		// Ten digits is not a valid mobile number, so the button only shows an error dialog and
		// stays enabled.
		phone.setText("2380013800");
		getCode.performClick();
		assertEquals("手机号码有误，请重新输入。", dialogText());
		clickDialog(R.id.id_common_dialog_btn_ok);
		assertTrue(getCode.isEnabled());

		phone.setText("13800138000");
		// The field groups the digits 3-4-4 as they are typed.
		assertEquals("138 0013 8000", phone.getText().toString());
		getCode.performClick();
		// The button disables as soon as a code is requested; the code ID and the server's SMS log
		// line appear once the request completes.
		assertFalse(getCode.isEnabled());
		waitFor(() -> CheckVercodeInfo.getInstance().getVercodeID() != null);
		assertTrue(smsCode("13800138000") != null);
		// After 30 seconds of looper time the countdown is still running, and after 61 seconds it
		// has ended, so it lasts more than 30 and at most 61 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(getCode.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(getCode.isEnabled());

		getCode.performClick();
		waitFor(() -> CheckVercodeInfo.getInstance().getVercodeID() != null);
		// Changing the phone after a code was sent re-enables the button at once and clears the
		// stored code ID, so the old code is not kept for the new number.
		phone.setText("13912345678");
		assertTrue(getCode.isEnabled());
		assertNull(CheckVercodeInfo.getInstance().getVercodeID());
	}

	@Test
	public void wrongPasswordOffersRetryUntilTheMaximum() throws Exception {
		CyberPayCardActivity card = debitCardScreen();
		((EditText) card.findViewById(R.id.id_edt_card_phone)).setText("13800138000");
		PayCheckVercodeView vercode = card.findViewById(R.id.pay_getsms_layout_view);
		vercode.getChildAt(1).performClick();
		waitFor(() -> smsCode("13800138000") != null);
		vercode.getCodeInput().setText(smsCode("13800138000"));
		((EditText) card.findViewById(R.id.id_edt_card_password)).setText("000000");
		// Password 000000 is wrong for this card. Each of the first two failures offers a retry
		// button and leaves the pay button enabled.
		for (int i = 1; i <= 2; i++) {
			card.findViewById(R.id.id_btn_footer_green).performClick();
			assertEquals("验证码或银行卡信息有误(CPAY102)", dialogText());
			Button retry = dialogButton(R.id.id_common_dialog_btn_ok);
			assertEquals("请重试", retry.getText().toString());
			clickDialog(R.id.id_common_dialog_btn_ok);
			assertTrue(card.findViewById(R.id.id_btn_footer_green).isEnabled());
		}
		// The third failure reaches the maximum; closing that dialog ends the payment and reports
		// 02 through the callback.
		card.findViewById(R.id.id_btn_footer_green).performClick();
		assertEquals("已达到最大付款信息错误次数，请重新下订单进行付款。", dialogText());
		clickDialog(R.id.id_common_dialog_btn_ok);
		assertEquals("[02]", results.toString());
	}

	@Test
	public void refusalThatRetryCannotMendOffersNoRetry() throws Exception {
		CyberPayCardActivity card = debitCardScreen();
		ResponseInfo refusal = new ResponseInfo();
		refusal.setRetCode("AAAAAAA");
		refusal.setRetMsg("订单状态不允许支付");
		refusal.setRespCode("CPAY110");
		// Feeds the activity's handler a message with what 1003 and a response object directly,
		// without the server. The dialog joins the return message and the response code in
		// parentheses.
		card.bussnessHandlerMassage(Message.obtain(null, 1003, refusal));
		assertEquals("订单状态不允许支付(CPAY110)", dialogText());
		// Unlike the wrong-password case, the button keeps its plain OK label, and closing the
		// dialog ends the payment with 02.
		assertEquals("确定", dialogButton(R.id.id_common_dialog_btn_ok).getText().toString());
		clickDialog(R.id.id_common_dialog_btn_ok);
		assertEquals("[02]", results.toString());
	}

	@Test
	public void inputIsCheckedBeforePaying() throws Exception {
		CyberPayCardActivity card = debitCardScreen();
		View payButton = card.findViewById(R.id.id_btn_footer_green);
		// The checks run phone first, then password, then whether a code was requested. Each press
		// stops at the first failure, and the pay button stays enabled.
		payButton.performClick();
		assertEquals("请输入银行预留手机号码。", dialogText());
		clickDialog(R.id.id_common_dialog_btn_ok);
		((EditText) card.findViewById(R.id.id_edt_card_phone)).setText("13800138000");
		payButton.performClick();
		assertEquals("请输入银行卡交易密码！", dialogText());
		clickDialog(R.id.id_common_dialog_btn_ok);
		((EditText) card.findViewById(R.id.id_edt_card_password)).setText("135790");
		payButton.performClick();
		assertEquals("请先获取验证码！", dialogText());
		clickDialog(R.id.id_common_dialog_btn_ok);
		assertTrue(payButton.isEnabled());
	}

	@Test
	public void lastCardPhoneIsMaskedUntilModifiedAndSwitchToggles() throws Exception {
		// Starts the card screen directly, with a saved card in the card extra, instead of going
		// through the main screen.
		bindService();
		Parameters.PayCardSecurity = "saved";
		CardInfo info = new CardInfo();
		info.setACCNO("622588******5678|LXD7Q2M9");
		info.setBANKNAME("兰维力银行");
		info.setCARDTYPE("D");
		info.setMOBILE("13800138000");
		CyberPayCardActivity card = start(CyberPayCardActivity.class,
				new Intent(app, CyberPayCardActivity.class).putExtra("card", info));
		EditText phone = card.findViewById(R.id.id_edt_card_phone);
		// The saved mobile shows only its first three and last four digits and cannot be edited.
		assertEquals("138****8000", phone.getText().toString());
		assertFalse(phone.isEnabled());
		Button modify = card.findViewById(R.id.id_modify_phone);
		// While pressed, the modify button dims to half alpha and returns to full alpha on
		// release. The click it triggers runs once the looper idles, unlocking and emptying the
		// phone field.
		modify.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(0.5f, modify.getAlpha(), 0.01);
		modify.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(1f, modify.getAlpha(), 0.01);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(phone.isEnabled());
		assertEquals("", phone.getText().toString());

		// Each click on the add-common-card image toggles Parameters.isAddCommonCards, which
		// starts true here.
		card.findViewById(R.id.img_addcommcard).performClick();
		assertFalse(Parameters.isAddCommonCards);
		card.findViewById(R.id.img_addcommcard).performClick();
		assertTrue(Parameters.isAddCommonCards);
	}

	@Test
	public void securityFieldsEncryptWithTheSessionKeysAndRateThePassword() throws Exception {
		CyberPayCardActivity card = debitCardScreen();
		((EditText) card.findViewById(R.id.id_edt_card_password)).setText("ab1234");
		String tag = (String) card.findViewById(R.id.id_edt_card_password).getTag();
		// Each of the six password characters becomes its own 8-byte triple-DES block written as
		// 16 hex digits, so the tag is 6 × 16 = 96 characters long.
		assertEquals(6 * 16, tag.length());
		// The key is the three session key strings joined together, as UTF-8 bytes. With PKCS5
		// padding, one character plus its padding fills exactly one block.
		byte[] key = (CBSessionManager.getDESRKey() + CBSessionManager.getCRKey() + CBSessionManager.getSessionkey())
				.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
		StringBuilder plain = new StringBuilder();
		for (int i = 0; i < tag.length(); i += 16) {
			byte[] block = new byte[8];
			for (int j = 0; j < 8; j++) {
				// Two hex digits make each byte, and the first decrypted byte is the character
				// that was typed.
				block[j] = (byte) Integer.parseInt(tag.substring(i + 2 * j, i + 2 * j + 2), 16);
			}
			plain.append((char) cipher.doFinal(block)[0]);
		}
		assertEquals("ab1234", plain.toString());

		CBInputStatistician statistician = CBFramework.getInputStatistician();
		// ab1234 holds four digits and two letters, which the statistician rates H.
		assertEquals(4, statistician.getNumberLength());
		assertEquals(2, statistician.getCharLength());
		assertEquals("H", statistician.getStrengthString());
	}
}
