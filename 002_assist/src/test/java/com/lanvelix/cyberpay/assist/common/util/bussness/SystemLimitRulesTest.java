/*
 * Before each test, two card-limit lists are parsed into the shared SystemParametersInfo: the list
 * for risk level 1 and the default list. The Util lookups and the main activity's private
 * isOverLimit then read that shared state, and isOverLimit is reached by reflection.
 */
package com.lanvelix.cyberpay.assist.common.util.bussness;

import static org.junit.Assert.assertEquals;

import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.SystemCardInfo;
import com.lanvelix.cyberpay.assist.model.SystemParametersInfo;
import com.lanvelix.cyberpay.assist.ui.CyberPayMainActivity;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The system parameter lists, the limit lookups on them and the main screen's over-limit rule. */
@RunWith(RobolectricTestRunner.class)
public class SystemLimitRulesTest {

	@Before
	public void systemParameters() throws Exception {
		// The second argument of parseCardInfoList stamps each entry's risk level. The default
		// list gets an empty level.
		SystemParametersInfo.getInstance().setSystem_ResultList(GetSystemInfoUtils.parseCardInfoList(new JSONArray(
				"[{CARDTYPE:'01',SINGLELMTAMT:'5000',DAYLMTAMT:'20000',ISOVERRIDE:'0'},"
						+ "{CARDTYPE:'02',SINGLELMTAMT:'3000',DAYLMTAMT:'10000',ISOVERRIDE:'1'}]"), "1"));
		SystemParametersInfo.getInstance().setSystem_DefaultList(GetSystemInfoUtils.parseCardInfoList(new JSONArray(
				"[{CARDTYPE:'01',SINGLELMTAMT:'1000',DAYLMTAMT:'5000',ISOVERRIDE:'0'}]"), ""));
	}

	@Test
	public void parsingStampsTheRiskLevelAndKeepsWhatCameBeforeABadEntry() throws Exception {
		// The third element, 7, is not an object. Parsing keeps the two entries before it, each
		// stamped with level 2.
		List list = GetSystemInfoUtils.parseCardInfoList(new JSONArray("[{CARDTYPE:'01'},{CARDTYPE:'02'},7]"), "2");
		assertEquals(2, list.size());
		assertEquals("2", ((SystemCardInfo) list.get(1)).getRiskLevel());
		assertEquals("02", ((SystemCardInfo) list.get(1)).getCardType());
	}

	@Test
	public void limitsComeFromTheRiskLevelsListOrTheDefaultList() {
		// The first argument picks the limit: 0 for single, 1 for daily. Card type D reads the
		// '01' entry and C reads the '02' entry. Risk level "" reads the default list, and level
		// 2, which matches no loaded entry, gives "".
		assertEquals("5000", Util.getSystemLimitMoney(0, "1", "D"));
		assertEquals("10000", Util.getSystemLimitMoney(1, "1", "C"));
		assertEquals("1000", Util.getSystemLimitMoney(0, "", "D"));
		assertEquals("", Util.getSystemLimitMoney(0, "2", "D"));
		// The '02' entry, used for C cards, has ISOVERRIDE 1.
		assertEquals("1", Util.getIsOverride("1", card("C", "0", "0")));
	}

	static CardInfo card(String type, String dayTranAmt, String daySumAmt) {
		CardInfo card = new CardInfo();
		card.setCARDTYPE(type);
		card.setDAYTRANAMT(dayTranAmt);
		card.setPayTaxi_AccDaySumAmt(daySumAmt);
		return card;
	}

	@Test
	public void overLimitRuleBranches() throws Exception {
		// The method is private and static, so it is made accessible and invoked with a null
		// target. Its arguments are amount, risk level and card.
		Method isOverLimit = CyberPayMainActivity.class.getDeclaredMethod("isOverLimit", String.class, String.class,
				CardInfo.class);
		isOverLimit.setAccessible(true);
		// With risk level 1 and a D card, the first check uses single 5000 and daily 20000. The
		// second check uses the default list's single 1000 and daily 5000. For example, 20 on a
		// day total of 19990 exceeds the 10 left of 20000. Likewise 900 on a day sum of 4500 gives
		// 5400, above 5000, while 500 on 0 passes both checks.
		Object[][] cases = {
				// day total already above the daily limit
				{ "1", card("D", "25000", "0"), true },
				// above what is left of the daily limit
				{ "20", card("D", "19990", "0"), true },
				// above the single limit
				{ "6000", card("D", "0", "0"), true },
				// ISOVERRIDE not 0: no second check
				{ "2000", card("C", "0", "0"), false },
				// second check, default list: day sum above the default daily limit
				{ "100", card("D", "0", "6000"), true },
				{ "900", card("D", "0", "4500"), true },
				{ "1500", card("D", "0", "0"), true },
				{ "500", card("D", "0", "0"), false },
				// an amount that can't be read blocks the payment
				{ "abc", card("D", "0", "0"), true } };
		for (Object[] c : cases) {
			// The amount is the assertion message, so a failed case names itself.
			assertEquals(c[0].toString(), c[2], isOverLimit.invoke(null, c[0], "1", c[1]));
		}
	}
}
