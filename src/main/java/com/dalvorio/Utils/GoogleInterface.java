/*
 * Routes string commands from the game to Google Play Games leaderboards, +1, share, a follow link
 * and sign-in or sign-out, and reports outcomes back through Utils.onBackAction. Requests enter
 * through do_billing, or through payDobilling, which forwards to it; do_billing picks a message
 * code by substring match on the command and posts it to mHandler, whose switch calls the matching
 * private action. init must run first: it stores the activity, reads the leaderboard id from
 * resources and queues code 105, which builds the two dialogs that onPlusOne and onFollow later
 * fill and show. Results of launched activities return through onActivityResult and are matched by
 * the RC_ request codes.
 */
package com.dalvorio.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.google.example.games.basegameutils.leaderbords_interface;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GoogleInterface {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, where
	 * each routes a result to its own branch.
	 */
	private static final int RC_LEADERBORDS = 5001;
	private static final int RC_SHARE = 8001;
	private static final int RC_PLUS = 8002;
	private static final int RC_FOLLOW = 8003;
	
	private static Cocos2dxActivity cocos_activity;
	/**
	 * Leaderboard id read from resources in init; the handler passes it to every show, submit and
	 * rank request.
	 */
	private static String leaderbords_key = "";
	/**
	 * Result codes reported when the +1 and follow dialogs close, "1" for success and "2"
	 * otherwise; the handler resets each to "2" before showing its dialog.
	 */
	private static String isPlusOneStr = "2";
	private static String isFollowStr = "2";
	private static Dialog plusOneDialog = null;
	private static Dialog followDialog = null;
	
	public static boolean isLoginButton = false;
	
	/**
	 * Forwards to do_billing with str_code as the command it matches on and str_billing as its
	 * code; str_pay is only logged, and a fixed value is passed in its place.
	 */
	public static void payDobilling(String str_pay, String str_code, String str_billing, String str_name, String str_price) {
		Utils.textPrint("Utils.payDobilling(" + str_pay + "," + str_code + "," + str_billing+ "," + str_name + "," + str_price + ")");
		do_billing("leaderbords", str_billing, str_code, str_name, str_price);
	}
	
	public static void init(Cocos2dxActivity gc) {
		cocos_activity = gc;
		Resources res = gc.getResources();
		String pkgName = gc.getPackageName();
		// getIdentifier returns 0 when the resource is missing, and getString(0) then throws
		// Resources.NotFoundException, so the app must define this string.
		int res_id = res.getIdentifier("number_guesses_leaderboard", "string", pkgName);
		leaderbords_key = res.getString(res_id);
		Utils.textPrint("leaderbords_key:"+leaderbords_key);
		Utils.textPrint("leaderbords.init().start("+leaderbords_key+")");
		// Queues code 105 so the dialogs are built by the handler, ahead of any +1 or follow
		// request posted later to the same queue.
		Message msg = mHandler.obtainMessage();
		msg.what = 105;
		mHandler.sendMessage(msg);
	}
	
	private static void initConfig() {
		initPlusOneDialog();
		initFollowDialog();
	}
	
	private static void initPlusOneDialog() {
		// Built once on Utils.main_context and reused; onPlusOne only replaces its title and
		// content each time it is shown.
		plusOneDialog = new Dialog(Utils.main_context);
		plusOneDialog.setCanceledOnTouchOutside(true);
		// A tap outside, back or any other dismissal reports isPlusOneStr, which is "1" only if
		// the +1 activity returned RESULT_OK since the dialog was last shown.
		plusOneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				Utils.onBackAction(isPlusOneStr, "0");
			}
		});
	}
	
	private static void initFollowDialog() {
		followDialog = new Dialog(Utils.main_context);
		followDialog.setCanceledOnTouchOutside(true);
		// Reports "1" once any RC_FOLLOW result has arrived since the dialog was shown, whatever
		// its result code, and "2" otherwise.
		followDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				Utils.onBackAction(isFollowStr, "0");
			}
		});
	}
	
	/**
	 * Shows the reused follow dialog with str_name as its text and a button labelled str_billing
	 * that opens str_price as a URI through ACTION_VIEW.
	 */
	private static void onFollow(String str_code, String str_billing, String str_name, final String str_price) {
		LinearLayout lLayout = new LinearLayout(Utils.main_context);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView tView = new TextView(Utils.main_context);
		tView.setText(str_name);
		
		Button btn = new Button(Utils.main_context);
		btn.setText(str_billing);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// str_price is final so this listener can capture it; it is parsed only when the
				// button is tapped.
				Uri uri = Uri.parse(str_price);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				// Started under RC_FOLLOW, so any return from the viewer sets isFollowStr to "1",
				// and a later dismissal reports it.
				cocos_activity.startActivityForResult(it, RC_FOLLOW);

			}
		});
		
		lLayout.addView(tView);
		lLayout.addView(btn);
		
		followDialog.setTitle(str_billing);
		followDialog.setContentView(lLayout);
		followDialog.show();
	}
	
	/**
	 * Shows the reused +1 dialog, titled str_billing, holding str_name and a PlusOneButton for the
	 * URL in str_price.
	 */
	private static void onPlusOne(String str_code, String str_billing, String str_name, String str_price) {
		LinearLayout lLayout = new LinearLayout(Utils.main_context);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView tView = new TextView(Utils.main_context);
		tView.setText(str_name);
		
		PlusOneButton mPlusOneButton = new PlusOneButton(cocos_activity);
		// The listener receives the +1 intent and starts it under RC_PLUS only when signed in;
		// otherwise it starts sign-in and drops the tap, so the user must tap again.
		mPlusOneButton.initialize(str_price, new PlusOneButton.OnPlusOneClickListener() {
			
			@Override
			public void onPlusOneClick(Intent intent) {
				
				if (!cocos_activity.isLogin()) {
					cocos_activity.googleSignIn();
				} else {
					cocos_activity.startActivityForResult(intent, RC_PLUS);
				}
			}
			
		});
		lLayout.addView(tView);
		lLayout.addView(mPlusOneButton);
		
		plusOneDialog.setTitle(str_billing);
		plusOneDialog.setContentView(lLayout);
		plusOneDialog.show();
	}
	
	/**
	 * Opens the leaderboard screen for key when signed in, and its RC_LEADERBORDS result later
	 * reports "1" or "2"; when signed out it starts sign-in and does not retry the request.
	 */
	public static void onShowLeaderboards(String key)
	{
		Utils.textPrint("Utils.googleactivity.show_leaderboards().");
		if (cocos_activity.isLogin()) {
			cocos_activity.startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent(cocos_activity.googleGetApiClient(), key)
					, RC_LEADERBORDS);
		} else {
			cocos_activity.googleSignIn();
		}
	}
	
	/**
	 * Reports nothing itself, because do_billing already reported "1" when it queued the request;
	 * when signed out the score is not submitted and sign-in starts.
	 */
	public static void onSubmitScore(int score, String key)
	{
		Utils.textPrint("Utils.googleactivity.submit_score(" + score + ").");
		if (cocos_activity.isLogin()) {
			Games.Leaderboards.submitScore(cocos_activity.googleGetApiClient(), key, score);
		} else {
			cocos_activity.googleSignIn();
		}
	}

	/**
	 * Reports the player's name and rank as strings through the googleGetRank callback; when
	 * signed out it reports "Player" and "0" at once and then starts sign-in.
	 */
	public static void onGetRank(String key)
	{
		Utils.textPrint("Utils.googleactivity.get_rank.");
		if (cocos_activity.isLogin()) {
			cocos_activity.googleGetRank(key, new leaderbords_interface() {

				@Override
				public void onGetRank(String my_name, int my_rank) {
					Utils.onBackAction(my_name, String.valueOf(my_rank));
				}
			});
		} else {
			Utils.onBackAction("Player", "0");
			cocos_activity.googleSignIn();
		}
	}
	
	/**
	 * Shares str_name followed directly by str_price as text, with str_price also parsed as the
	 * content URL; for example "abc" and "def" give the text "abcdef".
	 */
	private static void onShare(String str_code, String str_billing, String str_name, String str_price) {
		Intent shareIntent = new PlusShare.Builder(cocos_activity)
		.setType("text/plain")
		.setText(str_name + str_price)
		.setContentUrl(Uri.parse(str_price))
		.getIntent();
		cocos_activity.startActivityForResult(shareIntent, RC_SHARE);
	}
	
	/**
	 * Toggles sign-in: when signed in it first reports "2","0", which passes because case 103 has
	 * set isLoginButton, then signs out; when signed out it starts sign-in.
	 */
	private static void onLoginOrLogout() {
		if (cocos_activity.isLogin()) {
			onLoginBackAction("2", "0");
			cocos_activity.googleSignOut();
		} else {
			cocos_activity.googleSignIn();
		}
	}

	/**
	 * Maps the command to a handler code by substring, tested in this order: "show" 100, "getrank"
	 * 102, "submit" 101, "checklogin" 108, then "plusone" 104, "share" 107, "follow" 106, and
	 * anything else 103 for login or logout. Because of this order, "showshare" goes to 100, not
	 * 107.
	 */
	public static void do_billing(String str_pay, String billing_code, String billing_index, String item_name, String item_price) {
		Utils.textPrint("GoogleInterface.do_billing("+str_pay+","+billing_index+","+billing_code+","+item_name+","+item_price+")");
		Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        // Reset on every request. Only the final fallback branch and its handler case set it, so
        // onLoginBackAction reports only for a login/logout request.
        isLoginButton = false;
        
        if (billing_index.indexOf("show") != -1) {
        	msg.what = 100;
        } else if (billing_index.indexOf("getrank") != -1) {
        	msg.what = 102;
        } else if (billing_index.indexOf("submit") != -1) {
        	// The score travels as text in billing_code and is parsed in the handler; "1" is
        	// reported here, before the score is sent.
        	msg.what = 101;
        	bundle.putString("str_billing", billing_code);
        	Utils.onBackAction("1", "");
        } else if (billing_index.indexOf("checklogin") != -1) {
        	msg.what = 108;
        } else {
        	// Only these commands carry the display strings; the other branches leave them out,
        	// and the handler reads them as null.
        	bundle.putString("str_code", billing_index);
        	bundle.putString("str_billing", billing_code);
        	bundle.putString("str_name", item_name);
        	bundle.putString("str_price", item_price);
        	if (billing_index.indexOf("plusone") != -1) {
        		msg.what = 104;
        	} else if (billing_index.indexOf("share") != -1) {
        		msg.what = 107;
        	} else if (billing_index.indexOf("follow") != -1) {
        		msg.what = 106;
        	} else {
        		isLoginButton = true;
        		msg.what = 103;
        	}
        }
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
	
	/**
	 * Share and leaderboard results report "1" on RESULT_OK and "2" otherwise. A +1 result only
	 * records its outcome for the dialog's dismissal, and any follow result counts as success.
	 * Other request codes are ignored.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.textPrint("GoogleInterface.onActivityResult()");
		if (requestCode == RC_SHARE) {
			boolean isSuccess = true;
			if (resultCode != Activity.RESULT_OK) isSuccess = false;
			if (isSuccess) {
				Utils.onBackAction("1", "0");
			} else {
				Utils.onBackAction("2", "0");
			}
		} else if (requestCode == RC_PLUS) {
			boolean isSuccess = true;
			if (resultCode != Activity.RESULT_OK) isSuccess = false;
			if (isSuccess) {
				isPlusOneStr = "1";
			} else {
				isPlusOneStr = "2";
			}
		} else if (requestCode == RC_FOLLOW) {
			isFollowStr = "1";
		} else if (requestCode == RC_LEADERBORDS) {
			boolean isSuccess = true;
			if (resultCode != Activity.RESULT_OK) isSuccess = false;
			if (isSuccess) {
				Utils.onBackAction("1", "0");
			} else {
				Utils.onBackAction("2", "0");
			}
		}
	}
	
	/**
	 * Public entry for sign-in outcomes; it forwards the code pair only while isLoginButton is
	 * set.
	 */
	public static void onLoginBackAction(String rescult_code, String billing_index) {
		if (isLoginButton) {
			Utils.onBackAction(rescult_code, billing_index);
		}
	}
	
	/**
	 * Returning false also lets Handler.handleMessage run, which does nothing here because it is
	 * not overridden.
	 */
	private static Handler mHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            // Keys missing from the bundle come back as null; only codes 101, 103, 104, 106 and
            // 107 are posted with values.
            String str_billing = msg.getData().getString("str_billing");
            String str_code = msg.getData().getString("str_code");
            String str_name = msg.getData().getString("str_name");
            String str_price = msg.getData().getString("str_price");
            switch(msg.what) {
            case 100:
            	GoogleInterface.onShowLeaderboards(leaderbords_key);
                break;
            case 101:
            	// Throws NumberFormatException if the score text is not an integer, for example
            	// "12a".
            	GoogleInterface.onSubmitScore(Integer.parseInt(str_billing), leaderbords_key);
                break;
            case 102:
            	GoogleInterface.onGetRank(leaderbords_key);
                break;
            case 103:
            	// Set again here, as a later request may have reset it before this one ran.
            	GoogleInterface.isLoginButton = true;
            	GoogleInterface.onLoginOrLogout();
                break;
            case 104:
            	// Reset so that a dismissal without a successful +1 reports "2", even after an
            	// earlier success.
            	GoogleInterface.isPlusOneStr = "2";
            	GoogleInterface.onPlusOne(str_code, str_billing, str_name, str_price);
                break;
            case 105:
            	GoogleInterface.initConfig();
                break;
            case 106:
            	// Reset so that closing the dialog without opening the link reports "2", even
            	// after an earlier follow.
            	GoogleInterface.isFollowStr = "2";
            	GoogleInterface.onFollow(str_code, str_billing, str_name, str_price);
                break;
            case 107:
            	GoogleInterface.onShare(str_code, str_billing, str_name, str_price);
                break;
            case 108:
            	// Reports the Google sign-in state, then the FacebookInterface session state, each
            	// as "1" for yes and "2" for no; signed into Google only, it reports ("1", "2").
            	boolean isFacebookLogin = FacebookInterface.isSessionOpened();
            	String fbL = "2";
            	if (isFacebookLogin) {
            		fbL = "1";
            	}
            	Utils.onBackAction(GoogleInterface.cocos_activity.isLogin() ? "1" : "2", fbL);
                break;
            }
            return false;

        }
    });
}
