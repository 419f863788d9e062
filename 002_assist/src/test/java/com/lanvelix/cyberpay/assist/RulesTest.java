/*
 * Robolectric tests that pin down the payment assistant's helper rules: number formatting, turning
 * bank replies into error text, input checks that report failures in a dialog, the
 * one-dialog-at-a-time rule, the activity registry, progress dialogs, password strength counting
 * and the used-cards list adapter. All tests share one Activity, which is the context for every
 * dialog and view they create. A failed check shows a dialog; dialogMessage reads its text and
 * dismisses it, and closeDialog dismisses anything still showing after each test. This matters
 * because, as onlyOneDialogShowsAtATime shows, a dialog that is still up keeps the next one from
 * appearing.
 */
package com.lanvelix.cyberpay.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.view.View;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.common.UniqueKey;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.manager.PayActivityManager;
import com.lanvelix.cyberpay.assist.common.util.CheckItemUtil;
import com.lanvelix.cyberpay.assist.common.util.DialogCreater;
import com.lanvelix.cyberpay.assist.common.util.ProgressDialogCreater;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.CheckVercodeInfo;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;
import com.lanvelix.cyberpay.assist.ui.custom.CyberpayInputStatistician;
import com.lanvelix.cyberpay.assist.ui.custom.UsedBankInfoListAdapter;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * setup() takes the activity through create, start and resume, so it can host dialogs. JUnit
	 * builds a new test instance for each test, so each test gets a fresh activity.
	 */
	final Activity context = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void closeDialog() {
		// Dismisses dialogs that a failed assertion left up before dialogMessage could close them.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
	}

	@Test
	public void formattingAndHiddenNumbers() {
		// Spaces in the input are ignored and the digits are regrouped in fours, so "62258800
		// 12345678" comes out as four groups of four.
		assertEquals("6225 8800 1234 5678", Util.formatCardNo("62258800 12345678"));
		// Phone numbers are grouped 3-4-4 whatever spacing they arrive with.
		assertEquals("138 0013 8000", Util.formatPhoneNo("1380013 8000"));
		assertEquals("138****8000", Util.formatHideMobile("13800138000"));
		// Digits 7 to 12 are masked and the result is grouped in fours, the same form the adapter
		// test expects on its card rows.
		assertEquals("6225 88** **** 5678", Util.getFormatCardNo("6225880012345678"));
		// An account number may carry '|' and a tag. getCardNo gives the part before the '|' and
		// getCardNoTag the part after it. With no '|', getCardNoTag gives an empty string.
		assertEquals("622588******5678", Util.getCardNo("622588******5678|LXD7Q2M9"));
		assertEquals("LXD7Q2M9", Util.getCardNoTag("622588******5678|LXD7Q2M9"));
		assertEquals("", Util.getCardNoTag("6225880012345678"));
		assertEquals("信用卡", Util.getCardTypeName("C"));
		assertEquals("03", Util.getCardType("03"));
		// The two four-character halves are swapped: AAAABBBB becomes BBBBAAAA.
		assertEquals("BBBBAAAA", Util.changeYearMonth("AAAABBBB"));
		assertTrue(Util.isEmpty("1", " "));
	}

	@Test
	public void errorTextAndResponseParsingAgree() throws Exception {
		// A null reply gives the fixed null-data message, both as getErrMsg and as the
		// ResponseInfo text.
		assertEquals(UniqueKey.RESPONSE_NULL_DATA_MSG, FrameworkManager.getErrMsg(null));
		assertEquals(UniqueKey.RESPONSE_NULL_DATA_MSG, FrameworkManager.getResponseInfo(null).toString());
		// Each case is {reply JSON, expected error text}. The text is RETMSG followed by a code in
		// brackets: RETCODE when RETCODE is not AAAAAAA, otherwise RESPCODE. An AAAAAAA RETCODE
		// with no RESPCODE, or with RESPCODE AAAAAAA, gives an empty text. These are the two reply
		// shapes that the bank server's error and refuse helpers build.
		String[][] cases = { { "{RETCODE:'CPFO010',RETMSG:'会话已超时'}", "会话已超时(CPFO010)" },
				{ "{RETCODE:'AAAAAAA',RESPCODE:'CPAY101',RETMSG:'手机号不一致'}", "手机号不一致(CPAY101)" },
				{ "{RETCODE:'AAAAAAA',RETMSG:'交易成功'}", "" },
				{ "{RETCODE:'AAAAAAA',RESPCODE:'AAAAAAA'}", "" } };
		for (String[] c : cases) {
			JSONObject json = new JSONObject(c[0]);
			ResponseInfo info = FrameworkManager.getResponseInfo(json);
			// getErrMsg and ResponseInfo.toString are held to the same text, and an empty text
			// must mean isSuccsess is true.
			assertEquals(c[1], FrameworkManager.getErrMsg(json));
			assertEquals(c[1], info.toString());
			assertEquals(c[1].isEmpty(), info.isSuccsess());
		}
		// The pay variant also carries the FAILNO and MAXFAILNO counters from the server's failure
		// replies, kept as strings.
		ResponseInfo pay = FrameworkManager.getPayResponseInfo(new JSONObject("{RETCODE:'AAAAAAA',FAILNO:'2',MAXFAILNO:'3'}"));
		assertEquals("2", pay.getResponse_Failno());
		assertEquals("3", pay.getResponse_MaxFailno());
	}

	@Test
	public void mobileAndPasswordChecks() {
		assertFalse(CheckItemUtil.checkMobile(context, ""));
		// Dismissing this dialog here lets the next failing check show its own.
		assertEquals("请输入银行预留手机号码。", dialogMessage());
		// A mobile number must start with 1 and have 11 digits, so a leading 2 fails and so does a
		// 10-digit number.
		assertFalse(CheckItemUtil.checkMobile(context, "23800138000"));
		assertFalse(CheckItemUtil.checkMobile(context, "1380013800"));
		assertTrue(CheckItemUtil.checkMobile(context, "13800138000"));
		// The first argument is the tag of the encrypted input. An empty tag fails even with six
		// characters, and with a tag, five characters fail.
		assertFalse(CheckItemUtil.checkPassword(context, "", "135790"));
		assertFalse(CheckItemUtil.checkPassword(context, "TAG", "13579"));
		assertTrue(CheckItemUtil.checkPassword(context, "TAG", "135790"));
	}

	@Test
	public void smsCodeChecks() {
		// The verification-code info is a shared instance, so it is cleared first. With no ID set,
		// even a well-formed code fails with the ask-for-a-code-first dialog.
		CheckVercodeInfo.getInstance().clear();
		assertFalse(CheckItemUtil.checkVecode(context, "123456"));
		assertEquals("请先获取验证码！", dialogMessage());
		// Once an ID is set, the code must be exactly six digits. Empty input, a letter or seven
		// digits all fail.
		CheckVercodeInfo.getInstance().setVercodeID("VAID");
		assertFalse(CheckItemUtil.checkVecode(context, ""));
		assertFalse(CheckItemUtil.checkVecode(context, "12345a"));
		assertFalse(CheckItemUtil.checkVecode(context, "1234567"));
		assertTrue(CheckItemUtil.checkVecode(context, "123456"));
	}

	@Test
	public void creditCardChecks() {
		// Each value is read as MMYY and must fail: it has the wrong length, month 00 or 13,
		// letters, or a month that has already gone by.
		for (String bad : new String[] { "", "123", "0028", "1200", "1328", "0811", "1212", "ab12" }) {
			// The value is used as the assertion message, so a failure names the case.
			assertFalse(bad, CheckItemUtil.checkValidDate(context, bad));
		}
		assertTrue(CheckItemUtil.checkValidDate(context, "0828"));
		// CVN2 needs a tag and exactly three digits.
		assertFalse(CheckItemUtil.checkCVN2(context, "", "246"));
		assertFalse(CheckItemUtil.checkCVN2(context, "TAG", "24"));
		assertFalse(CheckItemUtil.checkCVN2(context, "TAG", "24a"));
		assertTrue(CheckItemUtil.checkCVN2(context, "TAG", "246"));
	}

	/**
	 * Finds the message TextView by its layout id in the most recently shown dialog, then
	 * dismisses that dialog, so each call uses up one dialog.
	 */
	String dialogMessage() {
		String text = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_common_dialog_msg))
				.getText().toString();
		ShadowDialog.getLatestDialog().dismiss();
		return text;
	}

	@Test
	public void onlyOneDialogShowsAtATime() {
		// While the first dialog is up, showDialog with a second message adds nothing: one dialog
		// is counted and its text is the first. Once dialogMessage dismisses it, the third message
		// does show.
		DialogCreater.showOneButtonDialog(context, "第一条");
		DialogCreater.showDialog(context, "第二条", null);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("第一条", dialogMessage());
		DialogCreater.showDialog(context, "第三条", null);
		assertEquals("第三条", dialogMessage());
	}

	/**
	 * A second activity class, so that finishActivity(Class) has something to tell apart from the
	 * shared context.
	 */
	static class OtherActivity extends Activity {
	}

	@Test
	public void activityManagerFinishesByClassAndAll() {
		Activity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
		PayActivityManager.getInstance().addActivity(context);
		PayActivityManager.getInstance().addActivity(other);
		// Finishing by class finishes only the registered activities of that class.
		PayActivityManager.getInstance().finishActivity(OtherActivity.class);
		assertTrue(other.isFinishing());
		assertFalse(context.isFinishing());
		PayActivityManager.getInstance().finishAllActivity();
		assertTrue(context.isFinishing());
		// The last calls act on a registry that finishAllActivity has just emptied, or on an
		// activity that is already finished. The test passes as long as they do not throw.
		PayActivityManager.getInstance().addActivity(other);
		PayActivityManager.getInstance().finishAllActivity();
		PayActivityManager.getInstance().finishActivity(other);
		PayActivityManager.getInstance().finishActivity(OtherActivity.class);
	}

	@Test
	public void progressDialogShowsOnTheScreenThatAsksForIt() {
		// A progress dialog is shown on an activity that is then destroyed. The next
		// showProgressDialog, for the live context, must give a different dialog from the one tied
		// to the destroyed screen, and that dialog must be showing.
		ActivityController<Activity> closed = Robolectric.buildActivity(Activity.class).setup();
		ProgressDialogCreater.showProgressDialog(closed.get());
		android.app.Dialog closedDialog = ShadowDialog.getLatestDialog();
		closed.destroy();
		ProgressDialogCreater.showProgressDialog(context);
		assertNotSame(closedDialog, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ProgressDialogCreater.hideProgressDialog();
	}

	/**
	 * Feeds the characters one by one through input, which is how these tests build up the
	 * statistician's counts.
	 */
	CyberpayInputStatistician typed(String text) {
		CyberpayInputStatistician statistician = new CyberpayInputStatistician();
		for (char c : text.toCharArray()) {
			statistician.input(c);
		}
		return statistician;
	}

	@Test
	public void passwordStrength() {
		// Five digits rate W and six digits M. Letters mixed with digits rate H, and adding
		// symbols rates S.
		assertEquals("W", typed("12345").getStrengthString());
		assertEquals("M", typed("123456").getStrengthString());
		assertEquals("H", typed("abc123").getStrengthString());
		assertEquals("S", typed("abc123!@").getStrengthString());
		// isPwd is expected true for eight characters mixing letters and digits. It is false for
		// eight digits alone or for only seven mixed characters.
		assertTrue(typed("abc12345").isPwd());
		assertFalse(typed("12345678").isPwd());
		assertFalse(typed("abc1234").isPwd());
		assertTrue(typed("123456").isOtherPwd());
		// delete drops the last character typed, here the '1', so no digits are left and the two
		// letters remain.
		CyberpayInputStatistician deleted = typed("ab1");
		deleted.delete();
		assertEquals(0, deleted.getNumberLength());
		assertEquals(2, deleted.getCharLength());
	}

	@Test
	public void usedCardsAdapterGivesARowForEachCard() {
		// The debit card carries a masked number with '|' and a tag, the form the server's
		// hiddenAccno builds. The credit card has a plain number.
		CardInfo debit = new CardInfo();
		debit.setBANKNAME("兰维力银行");
		debit.setCARDTYPE("D");
		debit.setACCNO("622588******5678|LXD7Q2M9");
		CardInfo credit = new CardInfo();
		credit.setBANKNAME("东海商业银行");
		credit.setCARDTYPE("C");
		credit.setACCNO("4392250012348888");
		ListView parent = new ListView(context);
		UsedBankInfoListAdapter adapter = new UsedBankInfoListAdapter(context, Arrays.asList(debit, credit));
		assertEquals(2, adapter.getCount());
		// Row 0 shows card type D by its display name and shows the number without its tag, masked
		// and grouped.
		View row = adapter.getView(0, null, parent);
		assertEquals("借记卡", text(row, R.id.txt_card_name));
		assertEquals("6225 88** **** 5678", text(row, R.id.txt_card_no));
		// Handing the first row back as convertView must return that same view, refilled with the
		// second card's data.
		View reused = adapter.getView(1, row, parent);
		assertEquals(row, reused);
		assertEquals("东海商业银行", text(reused, R.id.txt_bank_name));
		// A plain 16-digit number gets the same masking and grouping as a number that arrives
		// already masked.
		assertEquals("4392 25** **** 8888", text(reused, R.id.txt_card_no));
	}

	static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
