/*
 * Drives Facebook login and logout, sharing, liking and friend invites for the host activity, and
 * sends their results to Utils.onBackAction. Callers hand every request to payDobilling, which
 * resets the per-request flags and posts a message whose what code is chosen from str_code. The
 * handler then opens or closes the session, or shows a share, feed, like or invite dialog.
 * Outcomes come back through the session status callback, onActivityResult, WebDialog listeners
 * and dialog dismiss listeners, and most of them pass through myOnBackAction, which lets at most
 * one report through per request. The activity must forward its lifecycle calls, and onCreate must
 * run first because it builds uiHelper and queues the setup of the like and invite dialogs.
 */
package com.dalvorio.Utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LikeView;
import com.facebook.widget.WebDialog;

public class FacebookInterface {
    /**
     * Built in onCreate; each lifecycle forwarder below dereferences it, so none of them may be
     * called before onCreate.
     */
    private static UiLifecycleHelper uiHelper;
    
    /**
     * Set only by a login request that finds no open session; it tells onSessionStateChange to
     * report the state it reaches.
     */
    private static boolean	isLogin 		= false;
    /**
     * Set together with isLogin so that the first status callback after openActiveSession is
     * swallowed and only a later one reports.
     */
    private static boolean 	isFirstloginBack= false;
    /**
     * Set when a login request finds an open session and closes it, so that the resulting state
     * change is reported.
     */
    private static boolean	isLogout 	= false;
    /**
     * Guard for myOnBackAction: payDobilling clears it and the first report sets it, so later
     * reports for the same request are dropped.
     */
    private static boolean	isBackGame 	= false;
    /**
     * Result sent when the like dialog is dismissed; reset to "2" before each like request and set
     * to "1" only when onActivityResult sees the object liked.
     */
    private static String	isLikeStr	= "2";
    /**
     * Result sent when the invite dialog is dismissed; it becomes "1" only after a requests dialog
     * returns a request id.
     */
    private static String	isInvitedStr= "2";
    
    /**
     * Created once in initConfig and reused for every like request; onLike refills and shows it.
     */
    private static Dialog 	likeDialog 	= null;
    private static Dialog 	invitedDialog 	= null;
    
    /**
     * App name read from resources in initConfig and used as the post name in both share paths.
     */
    private static String	shareName	= "";
    
    /**
     * Status callback shared by uiHelper, login requests and the invite button's login.
     */
    private static Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
    
    /**
     * While a logout or login request is active, an open session reports "1" and a closed one "2".
     * For login, the first callback only clears isFirstloginBack: openActiveSession fires once,
     * the flag is cleared and nothing is sent, and the next callback reports.
     */
    private static void onSessionStateChange(Session session, SessionState state, Exception exception)
    {
    	Utils.textPrint("Utils.myFacebook.onSessionStateChange");
    	if (isLogout)
    	{
    		if (isSessionOpened())
        	{
				myOnBackAction("1", "0");
        	}
    		else
    		{
    			myOnBackAction("2", "0");
    		}
    	}
    	
    	if (isLogin)
    	{
    		if (!isFirstloginBack)
    		{
    			if (isSessionOpened())
            	{
    				myOnBackAction("1", "0");
            	}
        		else
        		{
        			myOnBackAction("2", "0");
        		}
    		}
    		else
    		{
    			isFirstloginBack = false;
    		}
    	}
    }
    /**
     * Must be called from the activity's onCreate before any other method here. Posting message
     * 105 defers initConfig to the handler, so the dialogs are built before any request message
     * that is queued later.
     */
    public static void onCreate(Bundle savedInstanceState)
    {
    	uiHelper = new UiLifecycleHelper(Utils.main_activity, callback);
        uiHelper.onCreate(savedInstanceState);
        
        Message msg = mHandler.obtainMessage();
    	msg.what = 105;
    	mHandler.sendMessage(msg);
    }
    public static void onResume()
    {
        uiHelper.onResume();
    }
    public static void onPause()
    {
    	uiHelper.onPause();
    }
    /**
     * The like dialog's result arrives here: its protocol action and result bundle decide
     * isLikeStr, which is read when the like dialog is dismissed. Every result is then passed to
     * uiHelper, whose callback reports "1" only when the completion gesture is "post", and "2" for
     * errors, missing data or any other gesture.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if (data != null)
		{
			String protocolAction = data.getStringExtra("com.facebook.platform.protocol.PROTOCOL_ACTION");
            if (protocolAction != null && protocolAction.equals("com.facebook.platform.action.request.LIKE_DIALOG")) {
                Bundle bundle = data.getBundleExtra("com.facebook.platform.protocol.RESULT_ARGS");
                if (bundle != null)
                {
                	if (bundle.getBoolean("object_is_liked", false))
                	{
                		isLikeStr = "1";
                	}
                	else
                	{
                		isLikeStr = "2";
                	}
                }
                else
                {
                	isLikeStr = "2";
                }
            }
		}
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error,
                    Bundle data) {
                myOnBackAction("2", "0");
            }
            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        		if (data == null)
        		{
        			myOnBackAction("2", "0");
        		}
        		else
        		{
        			String result = data.getString("completionGesture");
        			if (result == null)
        			{
        				myOnBackAction("2", "0");
        			}
        			else
        			{
        				if (result.equals("post"))
        				{
        					myOnBackAction("1", "0");	
        				}else
        				{
        					myOnBackAction("2", "0");
        				}
        			}
        		}
            }
        });
    }
    public static void onSaveInstanceState(Bundle outState)
    {
    	uiHelper.onSaveInstanceState(outState);
    }
    public static void onDestroy()
    {
    	uiHelper.onDestroy();
    }
    
    /**
     * Prefers the native share dialog, with str_price as the link and str_name followed by
     * str_price as the description; its result returns through onActivityResult. Without the
     * native dialog it falls back to the web feed dialog when a session is open, and otherwise
     * reports "2".
     */
    private static void onShare(String str_code, String str_billing, String str_name, String str_price)
    {
    	if (FacebookDialog.canPresentShareDialog(Utils.main_context.getApplicationContext(), 
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
    		FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(Utils.main_activity)
    			     .setLink(str_price)
    			     .setName(shareName)
    			     .setDescription(str_name+str_price)
    			     .build();
    			 uiHelper.trackPendingDialogCall(shareDialog.present());
    	}
    	else
    	{
    		if (isSessionOpened())
    		{
    			publishFeedDialog(str_name,str_price);
    		}
    		else
    		{
    			myOnBackAction("2", "0");
    		}
    	}
    }
    /**
     * Fills the shared like dialog with str_name as text, a LikeView for the object id in
     * str_price, and str_billing as the title. Nothing is reported here; dismissing the dialog
     * reports isLikeStr. Requires initConfig to have built likeDialog.
     */
    private static void onLike(String str_code, String str_billing, String str_name, String str_price)
    {
    	LinearLayout lLayout = new LinearLayout(Utils.main_context);
    	lLayout.setOrientation(LinearLayout.VERTICAL);
    	
    	TextView tView = new TextView(Utils.main_context);
    	tView.setText(str_name);
    	
    	LikeView mLikeView = new LikeView(Utils.main_context);
    	mLikeView.setObjectId(str_price);

    	lLayout.addView(tView);
        lLayout.addView(mLikeView);
    	
    	likeDialog.setTitle(str_billing);
    	likeDialog.setContentView(lLayout);
    	likeDialog.show();
    }
    /**
     * Looks up the app_name string by name in the app's own package, then builds the two reusable
     * dialogs.
     */
    private static void initConfig()
    {
    	Resources res = Utils.main_activity.getResources();
    	String pkgName = Utils.main_activity.getPackageName();
    	
    	int name_id = res.getIdentifier("app_name", "string", pkgName);

    	shareName	= res.getString(name_id);
    	
    	initLikeDialog();
    	initFIDialog();
    }
    /**
     * Dismissal, whether by touching outside or otherwise, is the only point at which a like
     * request reports its result.
     */
    private static void initLikeDialog()
    {
    	likeDialog = new Dialog(Utils.main_context);
    	likeDialog.setCanceledOnTouchOutside(true);
    	likeDialog.setOnDismissListener(new Dialog.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
            	myOnBackAction(isLikeStr, "0");
            }
        });
    }
    /**
     * The dismiss listener reports through Utils.onBackAction itself rather than myOnBackAction,
     * so isBackGame is neither checked nor set for invites.
     */
    private static void initFIDialog()
    {
    	invitedDialog = new Dialog(Utils.main_context);
    	invitedDialog.setCanceledOnTouchOutside(true);
    	invitedDialog.setOnDismissListener(new Dialog.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
            	Utils.onBackAction(isInvitedStr, "0");
            }
        });
    }
    
    /**
     * The button opens the requests dialog when a session is open, and otherwise starts a login
     * with the shared callback. That login leaves isLogin false, so onSessionStateChange reports
     * nothing, and the button has to be pressed again once the session is open.
     */
    private static void onFriendInvited(String str_code, String str_billing, String str_name, String str_price)
    {
    	
    	LinearLayout lLayout = new LinearLayout(Utils.main_context);
    	lLayout.setOrientation(LinearLayout.VERTICAL);
    	
    	TextView tView = new TextView(Utils.main_context);
    	tView.setText(str_name);
    	
    	Button btn = new Button(Utils.main_context);
    	btn.setText(str_billing);
    	btn.setOnClickListener(new Button.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			if (isSessionOpened())
    			{
    				publishRequestsDialog();
    			}
    			else
    			{
    				Session.openActiveSession(Utils.main_activity, true, callback);
    			}
    		}
    		
    	});
    	
    	lLayout.addView(tView);
        lLayout.addView(btn);

    	invitedDialog.setTitle(str_billing);
    	invitedDialog.setContentView(lLayout);
    	invitedDialog.show();
    }
    /**
     * Web fallback for sharing, with the same name, description and link as the native dialog. The
     * listener reports "1" when a post id comes back, "0" when it completes without one, and "2"
     * on error.
     */
    private static void publishFeedDialog(String str_name,String str_price) {
        
    	Bundle params = new Bundle();
    	
    	params.putString("name", shareName);
    	params.putString("description", str_name+str_price);
    	params.putString("link", str_price);
    	
		WebDialog feedDialog = new WebDialog.FeedDialogBuilder(Utils.main_activity,
        		Session.getActiveSession(),
                params)
            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
    
                @Override
                public void onComplete(Bundle values,
                    FacebookException error) {
                    if (error == null) {
                        final String postId = values.getString("post_id");
                        if (postId != null) {
                        	myOnBackAction("1", "0");
                        } else {
                        	myOnBackAction("0", "0");
                        }
                    } else {
                    	myOnBackAction("2", "0");
                    }
                }
            })
            .build();
        feedDialog.show();
    }
    /**
     * Only records the outcome in isInvitedStr; the report is sent when the invite dialog is
     * dismissed.
     */
    private static void publishRequestsDialog() {
        
    	Bundle params = new Bundle();
        params.putString("message", "YOUR_MESSAGE_HERE");
        
        WebDialog requestsDialog = (
                new WebDialog.RequestsDialogBuilder(Utils.main_activity,
                    	Session.getActiveSession(),
                        params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                            FacebookException error) {
                        if (error != null) {
                        	isInvitedStr = "2";
                        } else {
                            final String requestId = values.getString("request");
                            if (requestId != null) {
                                // Request sent
                            	isInvitedStr = "1";
                            } else {
                                // User clicked the Cancel button
                            	isInvitedStr = "2";
                            }
                        }
                    }

                })
                .build();
        requestsDialog.show();
    }
    
    /**
     * Created without a Looper, so it runs messages on the looper of the thread that first
     * initializes this class; session and dialog work posted by payDobilling and onCreate runs
     * there. Code 100 toggles login, 102 shares, 103 invites, 104 likes and 105 sets up.
     */
    private static Handler mHandler = new Handler(
    		new Handler.Callback(){
                @Override
                public boolean handleMessage(Message msg) {
                    String str_billing		= msg.getData().getString("str_billing");
                	String str_code 		= msg.getData().getString("str_code");
                	String str_name 		= msg.getData().getString("str_name");
                	String str_price 		= msg.getData().getString("str_price");
                    switch (msg.what) {
                    	case 100:
                    	{
                    		// A login request toggles: an open session is closed and reported via
                    		// isLogout, and otherwise a login starts with its first callback
                    		// skipped.
                    		if (isSessionOpened())
                        	{
                    			isLogout	= true;
                    			Session session = Session.getActiveSession();
                    		    session.closeAndClearTokenInformation();
                        	}
                    		else
                    		{
                    			isLogin			= true;
                    			isFirstloginBack= true;
                        		Session.openActiveSession(Utils.main_activity, true, callback);
                    		}
                    		break;
                    	}
                    	case 102:
                    		onShare(str_code,str_billing,str_name,str_price);
                    		break;
                    	case 103:
                    		// Reset before showing, so a dismissal without a sent request reports
                    		// "2"; case 104 does the same for likes.
                    		isInvitedStr	= "2";
                    		onFriendInvited(str_code,str_billing,str_name,str_price);
                    		break;
                    	case 104:
                    	{
                    		isLikeStr	= "2";
                    		onLike(str_code,str_billing,str_name,str_price);
                    		break;
                    	}
                    	case 105:
                    		initConfig();
                    		break;
                    }
                    return false;
                }
            }
    );
    public static boolean isSessionOpened()
    {
    	Session session = Session.getActiveSession();
        return (session != null && session.isOpened());
    }
    /**
     * Forwards only the first result after each payDobilling; later calls are dropped until the
     * next request resets isBackGame.
     */
    public static void myOnBackAction(String rescult_code, String billing_index)
    {
    	if (!isBackGame)
    	{
    		isBackGame = true;
    		Utils.onBackAction(rescult_code, billing_index);
    	}
    }
    /**
     * Resets the per-request flags, packs the four strings into the message data and picks the
     * action from str_code: "login", "friendinvite" and "like" go to their own handlers, and any
     * other value shares. str_code must not be null.
     */
    public static void payDobilling(String str_pay, String str_code, String str_billing,String str_name,String str_price)
    {
    	Utils.textPrint("Utils.payDobilling("+str_pay+","+str_code+","+str_billing+","+str_name+","+str_price+")");
    	
    	isLogin			= false;
    	isLogout		= false;
    	isBackGame		= false;
    	
    	Message msg = mHandler.obtainMessage();
    	Bundle bundle = new Bundle( );  
    	bundle.putString("str_code", str_code);  
    	bundle.putString("str_billing", str_billing);
    	bundle.putString("str_name", str_name);
    	bundle.putString("str_price",str_price);
    	msg.setData(bundle);
    	
    	if (str_code.equals("login"))
    	{
    		msg.what = 100;
    	}
        else if (str_code.equals("friendinvite"))
    	{
    		msg.what = 103;
    	}
        else if (str_code.equals("like"))
        {
            msg.what = 104;
        }
    	else
    	{
    		msg.what = 102;
    	}
    	mHandler.sendMessage(msg);
    }
}
