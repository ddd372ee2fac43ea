package com.telvazo.Undeadland;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dalvorio.Utils.GoogleBilling;
import com.dalvorio.Utils.Utils;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	Application app = RuntimeEnvironment.getApplication();
	PlayBillingService play = new PlayBillingService(app);
	KeyPair keys;

	/** Play on the device, owning the given products, its AsyncTasks run in place; the game launched. */
	private Undeadland launch(String... owned) throws Exception {
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		for (String id : owned) play.pay(id, keys.getPrivate());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(
				"com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), play);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return GameSide.launch();
	}

	/** What the game's query gets once Play owns nothing more and no query runs. */
	private String inventory() throws Exception {
		for (int i = 0; i < 200 && !play.owned().isEmpty(); i++) {
			GameSide.idle();
			Thread.sleep(50);
		}
		String answer = "0,0";
		for (int i = 0; i < 200 && answer.equals("0,0"); i++) answer = GameSide.request("query", "", "", "");
		return answer;
	}

	/** The game buys a product, Play's screen for it returns result and data; the game's answer. */
	private String buy(Undeadland game, String id, int result, Intent data) throws Exception {
		Utils.payDobilling(Utils.pay_class_name, "pay", id, "", "");
		GameSide.idle();
		assertEquals(id, shadowOf(app).getNextStartedActivity().getStringExtra("productId"));
		game.onActivityResult(shadowOf(game).getLastIntentSenderRequest().requestCode, result, data);
		return GameSide.answer();
	}

	@Test
	public void firstStartRestoresAndConsumesOwnedProducts() throws Exception {
		launch("first_purchase", "5_dollar", "gold_30", "sword");
		assertEquals("GoogleBilling", Utils.pay_class_name);
		assertEquals("1,0_0_1_0_0_0_0_0_5_30", inventory());
	}

	@Test
	public void purchasePaidRefusedCancelledOrWithoutProduct() throws Exception {
		Undeadland game = launch();
		Intent paid = play.pay("m16", keys.getPrivate());
		assertEquals("2,0", buy(game, "m16", Activity.RESULT_OK, paid)); // not signed with the app's key
		GoogleBilling.init(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		assertEquals("1,0", buy(game, "m16", Activity.RESULT_OK, paid));
		assertEquals("2,0", buy(game, "m16", Activity.RESULT_OK, paid)); // replayed: consumed, consume fails
		assertEquals("2,0", buy(game, "aat", Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1)));
		assertEquals("2,0", GameSide.request("pay", "", "", ""));
	}

	@Test
	public void laterStartQueriesPlay() throws Exception {
		// a later start: history restored by an earlier process, this one's fields fresh
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getPackageName() + "_preferences.products.restored.v2_6", true).commit();
		Field querying = GoogleBilling.class.getDeclaredField("isQuerying");
		querying.setAccessible(true);
		querying.setInt(null, 0);
		GameSide.launch();
		assertEquals("2,0", GameSide.request("query", "", "", "")); // no Play to load from
		launch("m16", "aax", "12_dollar", "gold_7", "sword");
		synchronized (play) { // holds Play while the query loads from it
			Utils.payDobilling(Utils.pay_class_name, "query", "", "", "");
			GameSide.idle();
			for (int i = 0; i < 9999 && Thread.getAllStackTraces().values().stream()
					.noneMatch(s -> s.length > 0 && s[0].getMethodName().equals("getPurchases")); i++) Thread.yield();
			assertEquals("0,0", GameSide.request("query", "", "", ""));
		}
		assertEquals("1,0_0_0_1_0_0_0_1_12_7", inventory());
	}
}
