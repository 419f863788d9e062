/*
 * Tests the main screen of a payment: orders the server refuses, a failed handshake, the
 * order-detail toggle and back key, card number formatting and validation, cards refused on next,
 * the limit dialog, and the supported-bank list with its search filter. Each test opens an order
 * through the bound service. It then inspects dialogs, views and the codes collected by the
 * callback.
 */
package com.lanvelix.cyberpay.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.ui.CyberPayMainActivity;
import com.lanvelix.cyberpay.assist.ui.CyberPaySupportBanksActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainScreenTest extends PayTestSupport {

	/** Opens the order and returns the text of the dialog that ends it, after pressing OK. */
	String refusedOrder(String merId, String orderNo) throws Exception {
		// A refused order shows a dialog instead of filling in the order number; pressing OK lets
		// the screen report its result code.
		openOrder(merId, orderNo);
		String message = dialogText();
		clickDialog(R.id.id_common_dialog_btn_ok);
		return message;
	}

	@Test
	public void orderThatCannotBePaidEndsThePaymentWithFailure() throws Exception {
		assertEquals("此订单已支付成功，请不要重复支付。", refusedOrder("M10001", "20261216002"));
		assertEquals("处理中,请稍候。", refusedOrder("M10001", "20261216003"));
		assertEquals("订单不存在(CPCO001)", refusedOrder("M10001", "nosuchorder"));
		// Each refused order adds one 02, so three orders give three entries.
		assertEquals("[02, 02, 02]", results.toString());
	}

	@Test
	public void failedHandshakeEndsThePaymentWithFailure() throws Exception {
		// The server is stopped before the order opens, so the handshake fails with a network
		// error and still ends in 02.
		bank.stop();
		assertEquals("网络连接失败，请稍后再试。", refusedOrder("M10001", "20261216001"));
		assertEquals("[02]", results.toString());
	}

	@Test
	public void backKeyCancelsAndOrderDetailsExpand() throws Exception {
		CyberPayMainActivity main = openOrder("M10001", "20261216001");
		assertEquals("云杉书店", text(main.findViewById(R.id.id_txt_order_mername)));
		// The merchant name row starts hidden. The toggle button shows it along with the order
		// time, and a second click hides the details again.
		assertEquals(View.GONE, main.findViewById(R.id.id_linear_order_mername).getVisibility());
		main.findViewById(R.id.id_img_order_button).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.id_linear_order_mername).getVisibility());
		assertEquals("20261216 101500", text(main.findViewById(R.id.id_txt_order_time)));
		main.findViewById(R.id.id_img_order_button).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.id_linear_order_time).getVisibility());

		// The back key is consumed, reports 03 and finishes the screen.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("[03]", results.toString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void cardNumberIsGroupedClearedAndChecked() throws Exception {
		CyberPayMainActivity main = openOrder("M10001", "20261216001");
		EditText cardNo = main.findViewById(R.id.id_edt_bankcard_no);
		cardNo.setText("6225880012345678");
		// Digits are grouped in fours as they are typed.
		assertEquals("6225 8800 1234 5678", cardNo.getText().toString());
		main.findViewById(R.id.id_clear_cardno).performClick();
		assertEquals("", cardNo.getText().toString());
		// Clearing the number marks it as edited in Parameters.
		assertTrue(Parameters.isEditCardNo);

		// Each row pairs an input with its expected error: empty, a number starting with 0, 12
		// digits (too short) and 20 digits (too long). The input also serves as the failure
		// message.
		String[][] cases = { { "", "请输入银行卡卡号。" }, { "0225880012345678", "银行卡卡号有误，请重新输入。" },
				{ "622588001234", "银行卡卡号位数有误，请重新输入。" }, { "62258800123456789012", "银行卡卡号位数有误，请重新输入。" } };
		for (String[] c : cases) {
			cardNo.setText(c[0]);
			main.findViewById(R.id.id_btn_footer_green).performClick();
			assertEquals(c[0], c[1], dialogText());
			clickDialog(R.id.id_common_dialog_btn_ok);
		}
	}

	/** Types the card, presses next and returns the dialog's text. */
	String nextWithCard(CyberPayMainActivity main, String cardNo) throws Exception {
		((EditText) main.findViewById(R.id.id_edt_bankcard_no)).setText(cardNo);
		main.findViewById(R.id.id_btn_footer_green).performClick();
		String message = dialogText();
		clickDialog(R.id.id_common_dialog_btn_ok);
		return message;
	}

	@Test
	public void unusableCardsAreRefusedOnNext() throws Exception {
		CyberPayMainActivity main = openOrder("M10001", "20261216001");
		// Each unusable card ends in a dialog, and no card screen is started.
		assertEquals("此银行卡需要开通银联无卡支付才能进行支付。请您去发卡行柜台或网银进行开通。", nextWithCard(main, "6217000098765432"));
		assertEquals("暂不支持此银行卡。请换银行卡重试。", nextWithCard(main, "6288880011112222"));
		assertEquals("未查询到该银行卡信息，请核对卡号(CPQR001)", nextWithCard(main, "6222000000000000"));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void orderAboveTheCardLimitsShowsTheLimitDialog() throws Exception {
		CyberPayMainActivity main = openOrder("M10002", "20261216004");
		// Order 20261216004 of merchant M10002 is above this debit card's limits, so next stops at
		// a dialog.
		assertEquals("支付金额超过此银行卡的限额，请换银行卡重试。", nextWithCard(main, "6225880012345678"));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void queryLimitsShowsTheLimitsOfTheCardTyped() throws Exception {
		CyberPayMainActivity main = openOrder("M10001", "20261216001");
		((EditText) main.findViewById(R.id.id_edt_bankcard_no)).setText("4392250012348888");
		main.findViewById(R.id.txt_limitmoney).performClick();
		// The text follows QueryLimitMoneyDialog's format: bank and card type, single and daily
		// limits, and today's paid amount.
		assertEquals("东海商业银行信用卡\n单笔限额：3000.00元\n日累计限额：10000.00元\n今日已支付：0.00元", dialogText());
		// No log line may contain the card number, even after the grouping spaces are removed.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.replace(" ", "").contains("4392250012348888"));
		}
	}

	@Test
	public void supportedBanksAreListedWithLogosAndFiltered() throws Exception {
		CyberPayMainActivity main = openOrder("M10001", "20261216001");
		main.findViewById(R.id.txt_supportbanklist).performClick();
		CyberPaySupportBanksActivity banks = start(CyberPaySupportBanksActivity.class,
				shadowOf(main).getNextStartedActivity());
		// The bank list fills in asynchronously, so the test waits for both the list view and its
		// adapter.
		waitFor(() -> banks.findViewById(R.id.list_supportbanks) != null
				&& ((ListView) banks.findViewById(R.id.list_supportbanks)).getAdapter() != null);
		ListView list = banks.findViewById(R.id.list_supportbanks);
		// The server's default data lists four banks, and row 1 gets a logo drawable.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("东海商业银行", text(row.findViewById(R.id.txt_bank_name)));
		assertNotNull(((ImageView) row.findViewById(R.id.img_bank_logo)).getDrawable());
		((EditText) banks.findViewById(R.id.edt_searchbank_name)).setText("城市");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("南湖城市银行", text(list.getAdapter().getView(0, null, list).findViewById(R.id.txt_bank_name)));
	}
}
