package com.telvazo.Undeadland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvorio.Utils.GoogleInterface;
import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusShare;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
	/**
	 * The values of Activity.RESULT_OK and RESULT_CANCELED.
	 */
	private static final int OK = -1, CANCELED = 0;
	private Undeadland game;
	private String board;

	/** Launches the game, signed in through its login button when asked. */
	private void launch(boolean signedIn) throws Exception {
		game = GameSide.launch();
		// The leaderboard id from resources; the show, submit and rank checks compare against it.
		board = game.getString(R.string.number_guesses_leaderboard);
		if (signedIn) assertEquals("1,0", ask("login", ""));
	}

	/** The game side's request; str_code is the action. */
	private void send(String code, String billing) {
		// The name and price slots carry the text and URL that the dialogs and share intents
		// display.
		GoogleInterface.payDobilling("google", code, billing, "Join us", "http://u");
		GameSide.idle();
	}

	private String ask(String code, String billing) throws Exception {
		send(code, billing);
		return GameSide.answer();
	}

	/** The screen started for a result, or null. */
	private Intent started() {
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		return started == null ? null : started.intent;
	}

	/** Returns the screen's result to the activity as Android does. */
	private void back(Intent screen, int resultCode) {
		shadowOf(game).receiveResult(screen, resultCode, null);
		GameSide.idle();
	}

	/** The i-th view of the dialog shown. */
	private View part(int i) {
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(i);
	}

	private String close() throws Exception {
		ShadowDialog.getLatestDialog().dismiss();
		return GameSide.answer();
	}

	@Test
	public void showSignsInOrStartsTheBoard() throws Exception {
		launch(false);
		// While logged out, show signs the player in and starts no board screen; the second show
		// starts the board.
		send("show", "");
		assertTrue(game.isLogin());
		assertNull(started());
		send("show", "");
		Intent screen = started();
		assertEquals(board, screen.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
		// A board closed with RESULT_OK answers 1,0; one closed with RESULT_CANCELED answers 2,0.
		back(screen, OK);
		assertEquals("1,0", GameSide.answer());
		send("show", "");
		back(started(), CANCELED);
		assertEquals("2,0", GameSide.answer());
	}

	@Test
	public void submitAnswersAtOnceAndReachesTheBoard() throws Exception {
		launch(true);
		// submit answers synchronously, so the answer is polled without idling. The score reaches
		// the board for the signed-in account only after the main looper runs.
		GoogleInterface.payDobilling("google", "submit", "900", "", "");
		assertEquals("1,", GameSide.answers.poll());
		GameSide.idle();
		assertEquals(900L, (long) Games.Leaderboards.scores(board).get(Cocos2dxActivity.account));
	}

	@Test
	public void getrankAnswersFromTheBoardOrSignsIn() throws Exception {
		launch(false);
		// While logged out, getrank answers Player,0 and starts the sign-in.
		assertEquals("Player,0", ask("getrank", ""));
		assertTrue(game.isLogin());
		// Another player holding Long.MAX_VALUE takes rank 1, so after submitting 5 the account
		// answers rank 2.
		Games.Leaderboards.submitScore(new GoogleApiClient("Rival"), board, Long.MAX_VALUE);
		assertEquals("1,", ask("submit", "5"));
		assertEquals(Cocos2dxActivity.account + ",2", ask("getrank", ""));
	}

	@Test
	public void checkloginAnswersGoogleAndFacebook() throws Exception {
		launch(true);
		// checklogin answers the Google state, then the Facebook state: 1 when signed in, 2 when
		// not.
		Session.openActiveSession(game, true, (session, state, e) -> {});
		assertEquals("1,1", ask("checklogin", ""));
		Session.getActiveSession().closeAndClearTokenInformation();
		game.googleSignOut();
		assertEquals("2,2", ask("checklogin", ""));
	}

	@Test
	public void plusoneAnswersWhetherTheOneCameBack() throws Exception {
		launch(false);
		send("plusone", "Like us");
		assertEquals("Like us", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertEquals("Join us", ((TextView) part(0)).getText().toString());
		// The first click on the +1 view only signs in; the second starts the +1 screen carrying
		// the URL extra.
		part(1).performClick();
		assertTrue(game.isLogin());
		assertNull(started());
		part(1).performClick();
		Intent plus = started();
		assertEquals("http://u", plus.getStringExtra("com.google.android.gms.plus.intent.extra.URL"));
		back(plus, OK);
		// The answer is given on dismissal: 1,0 after the +1 screen has returned, 2,0 when the
		// dialog closes without it.
		assertEquals("1,0", close());
		send("plusone", "Like us");
		assertEquals("2,0", close());
	}

	@Test
	public void shareAnswersItsResult() throws Exception {
		launch(false);
		send("share", "");
		Intent share = started();
		// The share text is the name and the URL joined without a separator.
		assertEquals("Join ushttp://u", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("http://u"), share.getParcelableExtra(PlusShare.EXTRA_CONTENT_URL));
		back(share, OK);
		assertEquals("1,0", GameSide.answer());
		send("share", "");
		back(started(), CANCELED);
		assertEquals("2,0", GameSide.answer());
	}

	@Test
	public void followAnswersOnceTheLinkCameBack() throws Exception {
		launch(false);
		send("follow", "Follow us");
		part(1).performClick();
		Intent link = started();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("http://u"), link.getData());
		// Follow answers 1,0 even after a cancelled link result; closing the dialog without
		// opening the link answers 2,0.
		back(link, CANCELED);
		assertEquals("1,0", close());
		send("follow", "Follow us");
		assertEquals("2,0", close());
	}

	@Test
	public void loginButtonSignsInOrOut() throws Exception {
		launch(true);
		// login while signed in signs out and answers 2,0.
		assertEquals("2,0", ask("login", ""));
		assertFalse(game.isLogin());
		String owner = Cocos2dxActivity.account;
		// account is static and shared with later tests, so it is restored in finally even if an
		// assertion fails.
		Cocos2dxActivity.account = null;
		try {
			assertEquals("2,0", ask("login", ""));
			assertFalse(game.isLogin());
		} finally {
			Cocos2dxActivity.account = owner;
		}
	}
}
