/*
 * Robolectric tests of TwitterInterface's share, tweet and follow requests against a TwitterServer
 * that twitter4j is pointed at. Its status and follow lists are cleared at each launch. Sign-in
 * runs through TwitterHelperActivity: approve() builds the helper from the intent the game started
 * and follows Twitter's page to its redirect. It then feeds that callback, a changed verifier or a
 * back press to the helper, and returns the helper's result to the game. background() waits for
 * the work queued on AsyncTask's serial executor, then runs the main looper.
 */
package com.telvazo.Undeadland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalvorio.Utils.TwitterHelperActivity;
import com.dalvorio.Utils.TwitterInterface;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	static TwitterServer server;

	static Undeadland launch() throws Exception {
		// The server is created, and twitter4j pointed at it, only once; later launches reuse it
		// through the static field.
		if (server == null) {
			server = new TwitterServer();
			server.pointTwitter4j();
		}
		server.statuses.clear();
		server.follows.clear();
		return GameSide.launch();
	}

	static void ask(String code) {
		TwitterInterface.payDobilling("", code, "Follow", "Day 3 ", "http://x");
		GameSide.idle();
	}

	/** Where Twitter's page sends the browser when the user approves. */
	static String approval(String url) throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the Location header can be read; it holds the callback
		// URL with the verifier.
		page.setInstanceFollowRedirects(false);
		return page.getHeaderField("Location");
	}

	/** Runs the helper login() started; the user approves, swaps the verifier or goes "back". */
	static void approve(Undeadland game, String wrong) throws Exception {
		background();
		IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
		Activity helper = Robolectric.buildActivity(TwitterHelperActivity.class, login.intent).setup().get();
		WebView web = (WebView) shadowOf(helper).getContentView();
		String back = approval(shadowOf(web).getLastLoadedUrl());
		// A value of wrong replaces the verifier. "back" rewrites it too but then presses back, so
		// the helper ends without a verifier.
		if (wrong != null) back = back.replaceAll("verifier=\\w+", "verifier=" + wrong);
		if ("back".equals(wrong)) helper.onBackPressed();
		else shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
		// The helper's result code and intent reach the game as onActivityResult would receive
		// them.
		shadowOf(game).callOnActivityResult(login.requestCode, shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());
		background();
	}

	/** Waits for the requests sent to Twitter, then runs the main thread. */
	static void background() throws Exception {
		// An empty task queued behind the module's work on the serial executor completes only
		// after that work, so get() waits for it.
		FutureTask<?> done = new FutureTask<>(() -> {}, null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get();
		GameSide.idle();
	}

	static void share(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	/** Clicks the follow button, waits for the follow. */
	static Dialog follow() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		background();
		return dialog;
	}

	@Test
	public void shareSignsInThroughTheHelper() throws Exception {
		Undeadland game = launch();
		// Holding the server keeps sign-in from starting the helper until the latch is released.
		server.hold = new CountDownLatch(1);
		ask("share");
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		server.hold.countDown();
		approve(game, null);
		// After sign-in the share shows its confirm dialog without starting the helper again.
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		share(Dialog.BUTTON_POSITIVE);
		assertEquals("1,0", GameSide.answer());
		// The posted status is the name followed directly by the URL.
		assertEquals("[Day 3 http://x]", server.statuses.toString());
	}

	@Test
	public void shareDialogCancelBackAndOk() throws Exception {
		Undeadland game = launch();
		ask("share");
		approve(game, null);
		share(Dialog.BUTTON_NEGATIVE);
		assertEquals("2,0", GameSide.answer());
		ask("share");
		// Backing out also answers 2,0. The later tweet needs no new sign-in, and only its OK
		// posts a status across the three requests.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		assertEquals("2,0", GameSide.answer());
		ask("tweet");
		share(Dialog.BUTTON_POSITIVE);
		assertEquals("1,0", GameSide.answer());
		assertEquals(1, server.statuses.size());
	}

	@Test
	public void followSignsInThenFollows() throws Exception {
		Undeadland game = launch();
		ask("follow");
		assertEquals("Follow", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		// The first click on follow starts sign-in; after approval a second click follows, and the
		// answer comes when the dialog is dismissed.
		follow();
		approve(game, null);
		follow().dismiss();
		assertEquals("1,0", GameSide.answer());
		assertEquals("[ExampleStudio_Co]", server.follows.toString());
		ask("follow");
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("2,0", GameSide.answer());
	}

	@Test
	public void pendingOrSavedLoginSignsInAtInit() throws Exception {
		Undeadland game = launch();
		ask("share");
		background();
		String back = approval(shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra(TwitterHelperActivity.EXTRA_URL));
		// A second activity launched with the callback URL as ACTION_VIEW data completes the
		// pending sign-in at init, so the next share needs no helper.
		Robolectric.buildActivity(Undeadland.class, new Intent(Intent.ACTION_VIEW, Uri.parse(back))).setup();
		ask("share");
		share(Dialog.BUTTON_POSITIVE);
		assertEquals("1,0", GameSide.answer());
		// A fresh launch still shares without the helper because the login was saved.
		game = launch();
		ask("share");
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		share(Dialog.BUTTON_POSITIVE);
		assertEquals("1,0", GameSide.answer());
	}

	@Test
	public void wrongVerifierOrLeftHelperFails() throws Exception {
		Undeadland game = launch();
		ask("share");
		// A changed verifier and a back press from the helper both answer 2,0; follow with a wrong
		// verifier answers 2,0 when its dialog is dismissed.
		approve(game, "wrong");
		assertEquals("2,0", GameSide.answer());
		ask("share");
		approve(game, "back");
		assertEquals("2,0", GameSide.answer());
		ask("follow");
		follow();
		approve(game, "wrong");
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("2,0", GameSide.answer());
	}

	@Test
	public void revokedTokenFailsThePost() throws Exception {
		Undeadland game = launch();
		ask("share");
		approve(game, null);
		// Revoking the consumer key makes both the post and the follow answer 2,0, and both server
		// lists stay empty.
		server.revoke(TwitterInterface.CONSUMER_KEY);
		share(Dialog.BUTTON_POSITIVE);
		assertEquals("2,0", GameSide.answer());
		ask("follow");
		follow().dismiss();
		assertEquals("2,0", GameSide.answer());
		assertEquals("[][]", server.statuses + "" + server.follows);
	}
}
