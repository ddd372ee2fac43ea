/*
 * Robolectric tests of FacebookInterface's login, invite, like and share requests, each sent
 * through payDobilling and answered through GameSide's queue. The helpers reach a dialog's views
 * by position: the first child of its content layout holds a text view at index 0 and a clickable
 * view at index 1. like() plays Facebook's like screen by returning a result that carries the like
 * dialog action and, when given, result arguments.
 */
package com.telvazo.Undeadland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvorio.Utils.FacebookInterface;
import com.facebook.Session;
import com.facebook.widget.LikeView;
import com.facebook.widget.WebDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/**
	 * Prefix of the platform protocol extra keys read from and put into the like screen's intents.
	 */
	static final String P = "com.facebook.platform.protocol.";

	/** Plays a request of the game's; gives the dialog it shows, if any. */
	private static Dialog send(String code, String name) {
		FacebookInterface.payDobilling("", code, "Title", name, "http://g/");
		GameSide.idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String ask(String code) throws InterruptedException {
		send(code, "Play ");
		return GameSide.answer();
	}

	/** Logs in or out through the code's own login request until the session is as wanted. */
	private static void session(boolean open) throws InterruptedException {
		// A login request toggles the session, answering 1,0 when it opens and 2,0 when it closes,
		// so one is sent only when the state differs.
		if (FacebookInterface.isSessionOpened() != open) assertEquals(open ? "1,0" : "2,0", ask("login"));
	}

	private static ViewGroup content(Dialog dialog) {
		// Dialogs place their views inside the first child of android.R.id.content; callers index
		// into that child.
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Clicks the like view and answers as Facebook's like screen would. */
	private static void like(ShadowActivity game, Dialog dialog, Bundle args) {
		content(dialog).getChildAt(1).performClick();
		Intent screen = game.getNextStartedActivityForResult().intent;
		assertEquals(LikeView.LIKE_DIALOG, screen.getStringExtra(P + "PROTOCOL_ACTION"));
		Intent result = new Intent().putExtra(P + "PROTOCOL_ACTION", LikeView.LIKE_DIALOG);
		game.receiveResult(screen, Activity.RESULT_OK, args == null ? result : result.putExtra(P + "RESULT_ARGS", args));
	}

	@Test
	public void loginOpensAndLogoutClosesTheSessionEachAnsweringOnce() throws Exception {
		GameSide.launch();
		session(false);
		assertEquals("1,0", ask("login"));
		assertTrue(FacebookInterface.isSessionOpened());
		// Closing the session outside a login request must not post any answer.
		Session.getActiveSession().closeAndClearTokenInformation();
		GameSide.idle();
		assertTrue(GameSide.answers.isEmpty());
		session(true);
		assertEquals("2,0", ask("login"));
		assertFalse(FacebookInterface.isSessionOpened());
	}

	@Test
	public void sentInviteAnswersWhenItsDialogCloses() throws Exception {
		GameSide.launch();
		session(true);
		Dialog invite = send("friendinvite", "Invite friends");
		assertEquals("Invite friends", ((TextView) content(invite).getChildAt(0)).getText().toString());
		// The invite view opens a WebDialog whose send button counts the invite, but the answer
		// waits until the first dialog is dismissed.
		content(invite).getChildAt(1).performClick();
		((WebDialog) ShadowDialog.getLatestDialog()).send.performClick();
		invite.dismiss();
		assertEquals("1,0", GameSide.answer());
	}

	@Test
	public void likeScreenResultDecidesTheAnswer() throws Exception {
		ShadowActivity game = shadowOf(GameSide.launch());
		Dialog dialog = send("like", "Like us");
		Bundle liked = new Bundle();
		liked.putBoolean("object_is_liked", true);
		like(game, dialog, liked);
		// The answer comes on dismissal, not on the like screen's result.
		dialog.dismiss();
		assertEquals("1,0", GameSide.answer());
		dialog = send("like", "Like us");
		like(game, dialog, liked);
		// The last like result decides: a result without args after a liked one makes the
		// dismissal answer 2,0.
		like(game, dialog, null);
		dialog.dismiss();
		assertEquals("2,0", GameSide.answer());
	}

	@Test
	public void shareThroughFacebookApp() throws Exception {
		Undeadland activity = GameSide.launch();
		// With a package named com.facebook.katana installed, share starts a screen for a result
		// instead of a dialog; a completionGesture of post answers 1,0.
		PackageInfo app = new PackageInfo();
		app.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(app);
		ShadowActivity game = shadowOf(activity);
		send("share", "Play ");
		Intent screen = game.getNextStartedActivityForResult().intent;
		game.receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra("completionGesture", "post"));
		assertEquals("1,0", GameSide.answer());
	}

	@Test
	public void shareWithoutAppUsesFeedDialogWhenLoggedIn() throws Exception {
		GameSide.launch();
		session(false);
		// Without that package and logged out, share fails at once with 2,0.
		assertEquals("2,0", ask("share"));
		session(true);
		((WebDialog) send("share", "Play ")).send.performClick();
		assertEquals("1,0", GameSide.answer());
		((WebDialog) send("share", "Play ")).cancel.performClick();
		// Cancelling the feed dialog is answered 0,0, which differs from the 2,0 failure.
		assertEquals("0,0", GameSide.answer());
	}
}
