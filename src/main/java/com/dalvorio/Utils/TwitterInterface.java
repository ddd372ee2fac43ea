/*
 * Posts tweets and follows a fixed account through twitter4j, handling OAuth sign-in first when
 * needed. init stores the consumer key and secret and queues code 105; its initConfig loads the
 * saved login flag and builds the share and follow dialogs. payDobilling then stores the title,
 * content and URL and queues 100 (share) or 101 (follow). When not logged in, login fetches a
 * request token and starts TwitterHelperActivity, and onActivityResult trades the verifier for an
 * access token, saves it and re-queues the action recorded in mActionAfterLogin. Share results
 * reach Utils.onBackAction directly, while follow results go through isFollowStr when the follow
 * dialog closes.
 */
package com.dalvorio.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvazo.Undeadland.R;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterInterface {
	
	/**
	 * Preferences under PREF_NAME that hold the login flag and the OAuth token pair; set in
	 * initConfig, so login, shareRequest and onFollowTouch need init to have run.
	 */
	private static SharedPreferences mSharedPreferences;
	public static final String OAUTH_VERIFIER = "oauth_verifier";
	private static final String PREF_KEY_TWITTER_LOGIN = "is_twitter_loggedin";
	private static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	private static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	private static final String PREF_NAME = "id_twitter_pref";
	/**
	 * Screen name that onFollowTouch follows.
	 */
	private static final String CONSUMER_NAME = "ExampleStudio_Co";
	
	/**
	 * TT_LOGIN is the request code for the helper activity; TT_SHARE and TT_FOLLOW only mark which
	 * action is pending in mActionAfterLogin.
	 */
	private static final int TT_LOGIN = 4000;
	private static final int TT_FOLLOW = 4001;
	private static final int TT_SHARE = 4002;
	
	public static String CONSUMER_KEY = "";
	public static String CONSUMER_SECRET = "";
	
	/**
	 * Both are set by login and kept so that onActivityResult can exchange the verifier with the
	 * same client and request token.
	 */
	private static Twitter twitter;
	public static final String CALLBACK_URL = "http://www.google.com";
	private static RequestToken requestToken;
	
	/**
	 * Action to resume after sign-in: 0 for none, otherwise TT_SHARE or TT_FOLLOW; cleared once
	 * the access token arrives.
	 */
	private static int mActionAfterLogin = 0;
	private static boolean mIsLoggedIn = false;
	/**
	 * Set when OK is pressed in the share dialog, so the dismissal that follows does not also
	 * report "2"; code 100 resets it before each share.
	 */
	private static boolean isShare = false;
	/**
	 * Follow outcome, "1" or "2", reported when the follow dialog is dismissed; it is written from
	 * background tasks, hence volatile.
	 */
	private static volatile String isFollowStr = "2";
	private static Dialog followDialog = null;
	private static Dialog shareDialog = null;
	private static EditText shareEditText = null;
	
	/**
	 * Set by payDobilling: mTitle is the follow dialog's title and button label, mContent is its
	 * text and the start of the share text, and mUrl is appended to the share text.
	 */
	private static String mTitle = null;
	private static String mContent = null;
	private static String mUrl = null;
	
	public static void init(String key, String secret) {
		CONSUMER_KEY = key;
		CONSUMER_SECRET = secret;
		Message msg = mHandler.obtainMessage();
		msg.what = 105;
		mHandler.sendMessage(msg);
	}
	
	private static void initConfig() {
		
		// Lets the OAuth token exchange below run on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		mSharedPreferences = Utils.main_activity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		// The saved flag is set only by saveTwitterInfo together with the token pair, and it
		// persists across launches.
		mIsLoggedIn = mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
		
		if (!mIsLoggedIn) {
			// Handles a launch whose intent data is the callback URL by reading the verifier from
			// its query; if twitter or requestToken is not set, the exception is caught and logged
			// and the user stays logged out.
			Uri uri = Utils.main_activity.getIntent().getData();
			if (uri != null && uri.toString().startsWith(CALLBACK_URL)) {
				String verifier = uri.getQueryParameter(OAUTH_VERIFIER);
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					saveTwitterInfo(accessToken);
					mIsLoggedIn = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		initShareDialog();
		
		initFollowDialog();
	}
	
	private static void initShareDialog() {
		// One EditText is kept so that onShare can prefill it before showing the dialog.
		shareEditText = new EditText(Utils.main_context);
		shareDialog = new AlertDialog.Builder(Utils.main_context)
	    .setTitle(R.string.app_name)
	    .setView(shareEditText)
	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        // Posts the edited text and marks the share as handled so the dismissal stays silent;
	        // shareRequest reports the result.
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	isShare = true;
	        	String shareInfo = shareEditText.getText().toString();
	            shareRequest(shareInfo);
	        }
	    })
	    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            // Do nothing.
	        }
	    }).create();
		shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cancel, back or a tap outside leaves isShare false, so "2","0" is reported.
				if (!isShare) {
					Utils.onBackAction("2", "0");
				}
			}
		});
	}
	
	private static void initFollowDialog() {
		followDialog = new Dialog(Utils.main_context);
		followDialog.setCanceledOnTouchOutside(true);
		followDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				Utils.onBackAction(isFollowStr, "0");
			}
		});
	}
	
	/**
	 * Rechecks the saved flag and does nothing if a token pair is already stored, in which case
	 * the pending action is not resumed.
	 */
	public static void login() {
		boolean isLoggedIn = mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
		if (!isLoggedIn) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(CONSUMER_KEY);
			builder.setOAuthConsumerSecret(CONSUMER_SECRET);

			Configuration configuration = builder.build();
			TwitterFactory factory = new TwitterFactory(configuration);
			// Replaces the shared client that onActivityResult later uses for the token exchange.
			twitter = factory.getInstance();
			
			// The token request goes over the network, so it runs off the main thread.
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {
					try
					{
						// If this fails, a pending share reports "2", or a pending follow is
						// marked failed for the dialog's dismissal.
						requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
						Intent intent = new Intent(Utils.main_context, TwitterHelperActivity.class);
						intent.putExtra(TwitterHelperActivity.EXTRA_URL, requestToken.getAuthenticationURL());

						// The helper receives the authentication URL as EXTRA_URL;
						// onActivityResult reads the verifier from the result's OAUTH_VERIFIER
						// extra.
						Utils.main_activity.startActivityForResult(intent, TT_LOGIN);

					} catch (TwitterException e) {
						e.printStackTrace();
						if (mActionAfterLogin == TT_SHARE) {
							Utils.onBackAction("2", "0");
						} else {
							isFollowStr = "2";
						}
					}
					return null;
				}
				
			};
			task.execute();
		}
	}
	
	/**
	 * When signed out it records the share as pending and starts login; onActivityResult re-queues
	 * code 100, which returns here once signed in.
	 */
	private static void onShare() {
		if (!mIsLoggedIn) {
			mActionAfterLogin = TT_SHARE;
			login();
		} else {
			// Content and URL are joined with no separator; for example "abc" and "def" give
			// "abcdef".
			shareEditText.setText(mContent + mUrl);
			shareDialog.show();
		}
	}
	
	/**
	 * Unlike onShare, shows the dialog even when signed out, leaving sign-in to onFollowTouch when
	 * the button is tapped.
	 */
	private static void onFollow() {
		LinearLayout lLayout = new LinearLayout(Utils.main_context);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView tView = new TextView(Utils.main_context);
		tView.setText(mContent);
		
		Button btn = new Button(Utils.main_context);
		btn.setText(mTitle);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onFollowTouch();
			}
		});
		
		lLayout.addView(tView);
		lLayout.addView(btn);
		
		followDialog.setTitle(mTitle);
		followDialog.setContentView(lLayout);
		followDialog.show();
	}
	
	private static void saveTwitterInfo(AccessToken accessToken) {
		SharedPreferences.Editor e = mSharedPreferences.edit();
		e.putString(PREF_KEY_OAUTH_TOKEN, accessToken.getToken());		
		e.putString(PREF_KEY_OAUTH_SECRET, accessToken.getTokenSecret());		
		e.putBoolean(PREF_KEY_TWITTER_LOGIN, true);
		// commit writes synchronously, so shareRequest and onFollowTouch read the new token pair
		// right after.
		e.commit();
	}
	
	/**
	 * Posts infoStr as a status with the saved token pair, building a fresh client for each call;
	 * it reports "1" on success and "2" on a TwitterException.
	 */
	public static void shareRequest(String infoStr) {
		
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				String infoStr = params[0];
				try {
			        ConfigurationBuilder builder = new ConfigurationBuilder();
			        builder.setOAuthConsumerKey(CONSUMER_KEY);
					builder.setOAuthConsumerSecret(CONSUMER_SECRET);

			        String access_token = mSharedPreferences.getString(PREF_KEY_OAUTH_TOKEN, "");
			        String access_token_secret = mSharedPreferences.getString(PREF_KEY_OAUTH_SECRET, "");
					
			        AccessToken accessToken = new AccessToken(access_token, access_token_secret);
			        Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
			        StatusUpdate statusUpdate = new StatusUpdate(infoStr);
			        twitter.updateStatus(statusUpdate);
			        Utils.onBackAction("1", "0");
			    } catch (TwitterException e) {
			        e.printStackTrace();
			        Utils.onBackAction("2", "0");
			    }
				return null;
			}
			
		};
		task.execute(infoStr);
	}
	
	
	/**
	 * Follows CONSUMER_NAME with the saved token pair in a background task; the outcome is only
	 * stored in isFollowStr, so closing the dialog before the task ends reports "2".
	 */
	public static void onFollowTouch() {
		if (!mIsLoggedIn) {
			mActionAfterLogin = TT_FOLLOW;
			login();
		} else {
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {
					String access_token = mSharedPreferences.getString(PREF_KEY_OAUTH_TOKEN, "");
			        String access_token_secret = mSharedPreferences.getString(PREF_KEY_OAUTH_SECRET, "");
			        
			        AccessToken accessToken = new AccessToken(access_token, access_token_secret);
			        Twitter twitter = new TwitterFactory().getInstance();
			        twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
			        twitter.setOAuthAccessToken(accessToken);
			        
			        try {
			        	twitter.createFriendship(CONSUMER_NAME);
			        	isFollowStr = "1";
			        } catch (TwitterException e) {
			        	e.printStackTrace();
			        	isFollowStr = "2";
			        }
					return null;
				}
				
			};
			task.execute();
		}
	}
	
	/**
	 * Stores the display strings and queues 100 for "share" or 101 for "follow", matching exactly;
	 * any other code also shares, and str_pay is only logged.
	 */
	public static void payDobilling(String str_pay, String str_code, String str_billing, String str_name, String str_price) {
		Utils.textPrint("Utils.payDobilling("+str_pay+","+str_code+","+str_billing+","+str_name+","+str_price+")");
		Message msg = mHandler.obtainMessage();
		mTitle = str_billing;
		mContent = str_name;
		mUrl = str_price;
		if (str_code.equals("share")) {
			msg.what = 100;
		} else if (str_code.equals("follow")) {
			msg.what = 101;
		} else {
			msg.what = 100;
		}
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Handles only TT_LOGIN. On RESULT_OK the verifier is exchanged in the background; success
	 * saves the tokens, marks the user logged in and re-queues the pending action. A failure, or a
	 * cancelled login, reports "2" for a pending share or marks a follow failed.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TT_LOGIN) {
			if (resultCode == Activity.RESULT_OK)  {
				String verifier = data.getExtras().getString(OAUTH_VERIFIER);
				// The token exchange goes over the network, so it runs off the main thread.
				AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

					@Override
					protected String doInBackground(String... params) {
						String verifier = params[0];
						try {
							AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
							saveTwitterInfo(accessToken);
							mIsLoggedIn = true;
							// Cleared so that a later sign-in does not replay this action.
							if (mActionAfterLogin == TT_SHARE) {
								mActionAfterLogin = 0;
								Message msg = mHandler.obtainMessage();
								msg.what = 100;
								mHandler.sendMessage(msg);
							} else if (mActionAfterLogin == TT_FOLLOW) {
								mActionAfterLogin = 0;
								Message msg = mHandler.obtainMessage();
								msg.what = 101;
								mHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (mActionAfterLogin == TT_SHARE) {
								Utils.onBackAction("2", "0");
							} else {
								isFollowStr = "2";
							}
						}
						return null;
					}
					
				};
				task.execute(verifier);
			} else {
				if (mActionAfterLogin == TT_SHARE) {
					Utils.onBackAction("2", "0");
				} else {
					isFollowStr = "2";
				}
			}
		}
	}
	
	/**
	 * Runs the queued codes: 100 share, 101 follow and 105 initConfig; the share and follow cases
	 * reset their result state first so an earlier outcome is not reported again.
	 */
	private static Handler mHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            switch(msg.what) {
            case 100:
            	isShare = false;
            	TwitterInterface.onShare();
                break;
            case 101:
            	isFollowStr = "2";
            	TwitterInterface.onFollow();
                break;
            case 105:
            	TwitterInterface.initConfig();
                break;
            }
            return false;

        }
    });
}
