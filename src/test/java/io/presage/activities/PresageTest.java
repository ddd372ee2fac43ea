/*
 * Tests VideoAdActivity, which holds a web page and a YouTube player. show() launches the game,
 * drains any adverts left by earlier tests, stocks one advert with the given values, triggers it
 * through Ogury.payDobilling and builds the activity from the intent the game started. Each test
 * then drives the activity and checks the page's javascript calls, the player's layout, the video
 * controller's state and the advert's event list.
 */
package io.presage.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.widget.FrameLayout.LayoutParams;

import com.dalvorio.Utils.Ogury;
import com.google.android.youtube.player.YouTubePlayerView;
import com.telvazo.Undeadland.GameSide;
import com.telvazo.Undeadland.Undeadland;

import io.presage.Presage;
import io.presage.b.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PresageTest {
	/**
	 * Holds the advert stocked by the latest show(), so a test can read its recorded events.
	 */
	private static e advert;

	/** Launches the game, stocks an advert and shows it as Ogury's request does. */
	private static ActivityController<VideoAdActivity> show(Object... params) throws Exception {
		Map<String, Object> values = map(params);
		// Every advert gets this page URL, which the first test expects as the web view's first
		// load.
		values.put("webview_url", "http://127.0.0.1/ad");
		Undeadland game = GameSide.launch();
		while (io.presage.b.a.a().next() != null);
		// System.nanoTime makes each advert's id differ from one test to the next.
		io.presage.b.a.a().stock(advert = new e("ad" + System.nanoTime(), values, "yt"));
		Ogury.payDobilling("", "", "", "", "");
		// The request has to answer 1,0 for the game's next started activity to be the advert
		// screen.
		assertEquals("1,0", GameSide.answer());
		// setup() runs the built screen through create, start and resume.
		return Robolectric.buildActivity(VideoAdActivity.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		// Pairs alternating key and value arguments. An odd count throws
		// ArrayIndexOutOfBoundsException when it reaches the missing value.
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static LayoutParams player(VideoAdActivity ad) {
		return (LayoutParams) ad.youtubePlayer.getLayoutParams();
	}

	@Test
	public void showsAnAdvertAndPassesItsEvents() throws Exception {
		ActivityController<VideoAdActivity> run = show("show_type", "AUTO", "muted", true, "auto_start", false);
		VideoAdActivity ad = run.get();
		ShadowWebView web = shadowOf(ad.webView);
		String js = "javascript:VideoCallback.";
		assertEquals("http://127.0.0.1/ad", web.getLastLoadedUrl());
		// The player starts with a -99999 bottom margin, and after the calls that follow the
		// margin reads 0.
		assertEquals(-99999, player(ad).bottomMargin);
		assertTrue(ad.videoController.muted && !ad.videoController.autoStart);
		assertEquals(c.AUTO, ad.videoController.showType);
		ad.b();
		assertEquals(js + "prepared();", web.getLastLoadedUrl());
		ad.e();
		ad.a(true);
		assertEquals(0, player(ad).bottomMargin);
		ad.c();
		assertEquals(js + "error();", web.getLastLoadedUrl());
		ad.d();
		assertEquals(js + "completed();", web.getLastLoadedUrl());
		// Back leaves the screen running; the screen is finishing only after the stop and destroy
		// below.
		ad.onBackPressed();
		assertFalse(ad.isFinishing());
		run.pause();
		ad.c();
		run.stop().destroy();
		assertTrue(ad.isFinishing() && ad.videoController.released);
		// Only one youtube error is listed, although the page received error() before the pause
		// and the same call runs again after it.
		assertEquals("[loaded, shown, youtube: ERROR PLAYING, cancel]", advert.events.toString());
	}

	@Test
	public void pageRemovesTheVideo() throws Exception {
		VideoAdActivity ad = show().get();
		YouTubePlayerView player = ad.youtubePlayer;
		((d) shadowOf(ad.webView).getJavascriptInterface("PresageVideo")).removeVideo();
		GameSide.idle();
		// The player view must be detached, the field cleared and the controller stopped.
		assertTrue(player.getParent() == null && ad.youtubePlayer == null && ad.videoController.stopped);
		assertEquals("[loaded, remove video]", advert.events.toString());
	}

	@Test
	public void unknownIdFinishesAndNoZoneFillsTheScreen() throws Exception {
		VideoAdActivity ad = show().get();
		Intent none = new Intent().putExtra(Presage.ADVERT_ID, "none");
		// An advert id that matches nothing stocked makes the new screen finish at once.
		assertTrue(Robolectric.buildActivity(VideoAdActivity.class, none).setup().get().isFinishing());
		ad.a(true);
		LayoutParams p = player(ad);
		// With no zone, the player is placed top-left with width -1 (MATCH_PARENT) and bottom
		// margin 0.
		assertEquals(Arrays.asList(Gravity.TOP | Gravity.LEFT, -1, 0), Arrays.asList(p.gravity, p.width, p.bottomMargin));
		// With no show_type value given, the show type comes out as c.DIRECT.
		assertEquals(c.DIRECT, ad.videoController.showType);
		ad.a("lost");
		assertTrue(ad.isFinishing());
		assertEquals("[loaded, youtube: lost]", advert.events.toString());
	}

	@Test
	public void zoneSetsSizeMarginsGravityAndManualShowsOnPlay() throws Exception {
		// Zone sizes and margins go in as doubles and gravity as a list of names, and they come
		// out as int pixels and Gravity flags.
		VideoAdActivity ad = show("show_type", "MANUAL", "zone", map("size", map("width", 320.0, "height", 180.0),
				"margins", map("left", 10.0, "top", 0.0, "right", 4.0, "bottom", 20.0),
				"gravity", new ArrayList<String>(Arrays.asList("bottom", "center_horizontal")))).get();
		LayoutParams p = player(ad);
		// Size and the left, top and right margins are applied as given, but the bottom margin
		// starts at -99999.
		assertEquals(Arrays.asList(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 320, 180, 10, 0, 4, -99999), Arrays.asList(
				p.gravity, p.width, p.height, p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin));
		ad.a(false);
		ad.a(true);
		// The bottom margin switches between the zone's 20 and -99999 as the boolean passed
		// changes.
		assertEquals(20, player(ad).bottomMargin);
		ad.a(false);
		assertEquals(-99999, player(ad).bottomMargin);
		ad.a(true);
		assertEquals(20, player(ad).bottomMargin);
	}
}
