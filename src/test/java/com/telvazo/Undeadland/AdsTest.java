/*
 * Robolectric tests of the admob, applovin, sponsor and Ogury modules. Each is driven through its
 * payDobilling entry and checked by the code,index answers that GameSide records. Before each
 * call, the stock given to each network decides what it can serve. The expected answers follow
 * from those counts: admob with two ads answers 1,0 twice, then 2,0 once empty.
 */
package com.telvazo.Undeadland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;
import com.dalvorio.Utils.Ogury;
import com.dalvorio.Utils.admob;
import com.dalvorio.Utils.applovin;
import com.dalvorio.Utils.sponsor;
import com.google.android.gms.ads.InterstitialAd;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPVirtualCurrencyConnector;

import io.presage.activities.VideoAdActivity;
import io.presage.b.e;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/** Launches the game with admob's network holding the given ads. A load still waiting for its
	 * answer when an earlier test ended leaves admob.is_loading set, so it is cleared first. */
	private static Undeadland launch(int admobAds) throws Exception {
		admob.is_loading = false;
		InterstitialAd.stock(admobAds);
		return GameSide.launch();
	}

	@Test
	public void admobShowsItsAdAfterTheDelayAndLoadsTheNext() throws Exception {
		launch(2);
		admob.payDobilling("", "interstitial", "", "", "");
		assertEquals("1,0", GameSide.answer());
		// With "1" as name and price, no answer is expected until the main looper is advanced by
		// one second.
		admob.payDobilling("", "interstitial", "", "1", "1");
		GameSide.idle();
		assertTrue(GameSide.answers.isEmpty());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("1,0", GameSide.answer());
		// Both stocked ads have been shown, so this third call answers 2,0.
		admob.payDobilling("", "interstitial", "", "", "");
		assertEquals("2,0", GameSide.answer());
		// Stocking one more ad and advancing a second lets admob load it, so the next call is
		// served again.
		InterstitialAd.stock(1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		admob.payDobilling("", "interstitial", "", "", "");
		assertEquals("1,0", GameSide.answer());
	}

	@Test
	public void applovinVideoLoadsBehindItsDialogOrFails() throws Exception {
		launch(0);
		// With one applovin ad, the first video call answers code 1 with an empty index and its
		// dialog is already closed. The second call has nothing left and answers 2,0.
		AppLovinSdk.stock(new AppLovinAd("Gold", "20"));
		applovin.payDobilling("", "video", "", "", "");
		assertEquals("1,", GameSide.answer());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		applovin.payDobilling("", "video", "", "", "");
		assertEquals("2,0", GameSide.answer());
	}

	@Test
	public void applovinInterstitialFallsBackToAdmob() throws Exception {
		launch(1);
		// applovin's interstitial list must stay empty while both calls still answer 1,0, which
		// the test takes as the fallback to admob's stocked ad.
		AppLovinSdk.stock(new AppLovinAd(null, null));
		applovin.payDobilling("", "interstitial", "", "", "");
		assertEquals("1,0", GameSide.answer());
		assertTrue(AppLovinSdk.interstitials.isEmpty());
		applovin.payDobilling("", "interstitial", "", "", "");
		assertEquals("1,0", GameSide.answer());
	}

	@Test
	public void sponsorPaysTheCoinsEarnedOnTheOfferWallOrCannotOpenIt() throws Exception {
		Undeadland game = launch(0);
		// The xxx in the message is replaced by the credited amount. With 5 coins credited, the
		// toast reads You got 5 gold and the answer is 1,5.
		sponsor.payDobilling("", "You got xxx gold", "", "", "");
		GameSide.idle();
		IntentForResult wall = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(5689, wall.requestCode);
		assertEquals(SponsorPayPublisher.OFFER_WALL, wall.intent.getAction());
		Instrumentation android = ShadowInstrumentation.getInstrumentation();
		// Pause, credit, result, then resume follows Android's order when the wall returns. The
		// answer comes only at resume, where Undeadland calls sponsor.check_sponsor.
		android.callActivityOnPause(game);
		SPVirtualCurrencyConnector.credit(5);
		shadowOf(game).receiveResult(wall.intent, Activity.RESULT_OK, null);
		android.callActivityOnResume(game);
		assertEquals("1,5", GameSide.answer());
		assertEquals("You got 5 gold", ShadowToast.getTextOfLatestToast());
		// Re-initialising with an empty app id and token leaves the wall unable to open, answered
		// 2,0.
		sponsor.init("Undeadland", "", "");
		sponsor.payDobilling("", "You got xxx gold", "", "", "");
		assertEquals("2,0", GameSide.answer());
	}

	@Test
	public void oguryServesPresageOrFallsBackToApplovinThenAdmob() throws Exception {
		Undeadland game = launch(0);
		io.presage.b.a.a().stock(new e("ad1", new HashMap<String, Object>(), "video1"));
		// The first interstitial is served by presage: VideoAdActivity starts with advert id ad1.
		Ogury.payDobilling("", "interstitial", "", "", "");
		assertEquals("1,0", GameSide.answer());
		Intent shown = shadowOf(game).getNextStartedActivity();
		assertEquals(VideoAdActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("ad1", shown.getStringExtra("io.presage.extras.ADVERT_ID"));
		// This test stocked nothing for applovin or admob, so once presage is used up the fallback
		// chain ends in 2,0.
		Ogury.payDobilling("", "interstitial", "", "", "");
		assertEquals("2,0", GameSide.answer());
	}
}
