/*
 * Checks Utils against the game launched under Robolectric and GameSide's server. It covers the
 * device fields gathered at launch, the statistics forms posted for login and pay, billing handed
 * to the pay class, the pay_order and pay_search flow, and plain get and post. launch() first
 * notes how many forms the server already holds, so assertPosted only looks at forms posted after
 * that point. Some tests reassign static Utils fields, such as pay_class_name or the pay URLs, to
 * steer a single call.
 */
package com.telvazo.Undeadland;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.dalvorio.Utils.Utils;
import com.dalvorio.Utils.zhuque_statistics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	/**
	 * Four empty strings, which pay_order gives when the gate answers with no order.
	 */
	private static final String[] NONE = {"", "", "", ""};

	@Test
	public void initGathersTheDeviceAndLogsTheLogin() throws Exception {
		int from = launch();
		assertEquals("undeadland_google", Utils.zhuque_channel_key);
		assertEquals("android", Utils.device_os);
		// Each name is a public static Utils field, and the login form must carry that field's
		// current value under the same key.
		assertPosted("login", from, "platform_id product_id package_name device_model device_version"
				+ " network_type network_mac local_timezone phone_type phone_tel sim_state screen_width screen_height screen_density");
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void payDobillingAnswersTheCountryAndHandsOtherCodesToThePayClass() throws Exception {
		int from = launch();
		// The fr-rFR qualifier above sets the locale's country, so the answer carries FR.
		assertEquals("1,FR", GameSide.request("getcountryiso", "", "", ""));
		// GoogleBilling gets the action as str_billing and buys the product, here none
		assertEquals("2,0", GameSide.request("buy", "", "100 gold", "10"));
		// payDobilling logs the pay class name followed by the request's four arguments under the
		// GameSdk tag.
		assertTrue(ShadowLog.getLogsForTag("GameSdk").stream()
				.anyMatch(log -> log.msg.equals("Utils.payDobilling(GoogleBilling,buy,,100 gold,10)")));
		zhuque_statistics.pay();
		// The pay form's values must match the current values of these Utils fields.
		assertPosted("pay", from, "pay_type pay_billing pay_code pay_item_name pay_item_price");
	}

	@Test
	public void aPayClassThatIsMissingAnswersZeroWithAToast() throws Exception {
		launch();
		// A class name that cannot be found makes the request answer 0 with the item code and show
		// the toast asserted below.
		Utils.pay_class_name = "NoSuchPay";
		assertEquals("0,m16", GameSide.request("buy", "m16", "", ""));
		assertEquals("支付接口初始化失败", ShadowToast.getTextOfLatestToast());
		Utils.pay_class_name = "zhuque_statistics";
		// An existing class, zhuque_statistics, still answers 0,m16 here.
		assertEquals("0,m16", GameSide.request("buy", "m16", "", ""));
	}

	@Test
	public void anOrderIsPaidOnlyOnceItsPageIsFetched() throws Exception {
		launch();
		// the game opened once more in the same process
		Robolectric.buildActivity(Undeadland.class).setup();
		String[] order = Utils.pay_order("wechat", "100 gold", "10", "{}");
		// For wechat, the first field is ok, the second is 1 and the fourth (the page to fetch) is
		// empty.
		assertEquals("ok,1,", order[0] + "," + order[1] + "," + order[3]);
		order = Utils.pay_order("paypal", "100 gold", "10", "{\"level\":3}");
		assertFalse(order[2].isEmpty());
		// Before its page has been fetched, the new order id does not pass pay_search. Fetching
		// order[3] answers paid, and a search with an empty id then gives true.
		assertFalse(Utils.pay_search(order[2]));
		assertEquals("paid", Utils.get(order[3]));
		assertTrue(Utils.pay_search(""));
	}

	@Test
	public void theGateAnsweringNoOrderGivesNothing() throws Exception {
		launch();
		// An empty price gives "no amount", 0 and no id or page.
		assertArrayEquals(new String[] {"no amount", "0", "", ""}, Utils.pay_order("paypal", "100 gold", "", "{}"));
		String[] order = Utils.pay_order("paypal", "100 gold", "10", "{}");
		Utils.get(order[3]);
		// With the status URL aimed at a gate path that has no order, pay_search fails even for an
		// order whose page was fetched.
		Utils.url_pay_status = GameSide.server.url + "/gate/none/";
		assertFalse(Utils.pay_search(order[2]));
		// Both an order URL at the statistics endpoint and one at a gate path with no order give
		// NONE.
		Utils.url_pay_order = GameSide.server.url + "/api/sts.php";
		assertArrayEquals(NONE, Utils.pay_order("paypal", "100 gold", "10", "{}"));
		Utils.url_pay_order = GameSide.server.url + "/gate/none.do";
		assertArrayEquals(NONE, Utils.pay_order("paypal", "100 gold", "10", "{}"));
	}

	@Test
	public void getAndPostGiveTheBodyOnlyOn200() throws Exception {
		launch();
		String sts = GameSide.server.url + "/api/sts.php", none = GameSide.server.url + "/none";
		// The single-pair form is later found among the server's recorded statistics.
		List<NameValuePair> form = Arrays.<NameValuePair>asList(new BasicNameValuePair("u6", "post"));
		assertEquals("ok", Utils.get(sts));
		// A path the server does not serve gives an empty body rather than an error.
		assertEquals("", Utils.get(none));
		assertEquals("ok", Utils.post(sts, form));
		assertEquals("", Utils.post(none, form));
		assertTrue(GameSide.server.statistics.contains(Collections.singletonMap("u6", "post")));
	}

	@Test
	public void eregiReplaceIgnoresCaseAndGetUserNameGivesTheDeviceId() throws Exception {
		// Matching ignores case, so both "gold" and "Gold" become "coins", and text with no match
		// comes back unchanged.
		assertEquals("100 coins, 5 coins", Utils.eregi_replace("GOLD", "coins", "100 gold, 5 Gold"));
		assertEquals("100 gold", Utils.eregi_replace("gems", "coins", "100 gold"));
		launch();
		// With no device id set, getUserName gives null and shows the failure toast.
		assertNull(Utils.getUserName());
		assertEquals("用户名获取失败！", ShadowToast.getTextOfLatestToast());
		shadowOf(Utils.telephonyManager).setDeviceId("358240051111110");
		ShadowToast.reset();
		launch();
		assertEquals("358240051111110", Utils.getUserName());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Launches the game; gives how many forms the statistics server held before. */
	private static int launch() throws Exception {
		// GameSide.server is null before the first launch, so counting then starts from 0.
		int from = GameSide.server == null ? 0 : GameSide.server.statistics.size();
		GameSide.launch();
		return from;
	}

	/** Waits for a form of this action posted since from, and checks it carries these Utils fields and the channel key. */
	private static void assertPosted(String action, int from, String fields) throws Exception {
		List<Map<String, String>> forms = GameSide.server.statistics;
		// Polls up to 100 times, 50 ms apart (about five seconds), because forms may arrive from
		// another thread; that is also why the list is locked.
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			synchronized (forms) {
				// Math.min turns a stale start index beyond the list into an empty sublist instead
				// of an exception.
				for (Map<String, String> form : forms.subList(Math.min(from, forms.size()), forms.size())) {
					if (!action.equals(form.get("action"))) continue;
					assertEquals("undeadland_google", form.get("channel_key"));
					// Each named field is read by reflection. A name with no public Utils field
					// throws NoSuchFieldException and fails the test.
					for (String f : fields.split(" ")) assertEquals(f, Utils.class.getField(f).get(null), form.get(f));
					return;
				}
			}
		}
		fail("nothing posted: " + action);
	}
}
