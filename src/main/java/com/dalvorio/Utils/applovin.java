/*
 * Routes billing requests to AppLovin ads: payDobilling posts a message to a Handler, which either
 * plays a rewarded video when the code is "video" or shows an interstitial, falling back to
 * admob.open_admob when no interstitial is ready. init must run first, because it initializes the
 * SDK and creates the rewarded-interstitial object and the progress dialog that openVideo and
 * showVideo dereference. A static loading flag refuses a second preload while one is pending, and
 * outcomes are reported through Utils.onBackAction, with video failures sending ("2","0").
 */
package com.dalvorio.Utils;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

public class applovin {
	public static boolean is_init = false;
	public static boolean is_open = false;	
	
	private static String AppName = "";
	private static String CpId = "";
	private static String AppId = "";
	private static String AppKey = "";
	
	private static AppLovinIncentivizedInterstitial myIncentInter = null;
	private static boolean loading = false;
	private static ProgressDialog progressDialog = null;
	
	/**
	 * Shows an already loaded interstitial on Utils.main_activity and reports ("1","0"); when none
	 * is ready, control passes wholly to admob.open_admob, which then owns any result report.
	 */
	public static void open_applovin() {
		if(AppLovinInterstitialAd.isAdReadyToDisplay(Utils.main_activity)) {
			AppLovinInterstitialAd.show(Utils.main_activity);
			Utils.onBackAction("1", "0");		
		} else {
			admob.open_admob();
		}
	}
	
    /**
     * Created when the class loads, so it binds to the Looper of the thread that first touches
     * this class and payDobilling's messages run there; code 100 plays a rewarded video, 101 an
     * interstitial, and any other code does nothing.
     */
    private static Handler mHandler = new Handler( new Handler.Callback() {   
    	
    	@Override
        public boolean handleMessage(Message msg) { 
 		   
          String str_billing = msg.getData().getString("str_billing");
          String str_code = msg.getData().getString("str_code");
          String str_name = msg.getData().getString("str_name");
          String str_price = msg.getData().getString("str_price");
          
          
          switch (msg.what) {  	
            case 100:
            	openVideo();
    			break;  
    		case 101:
    			open_applovin();
    			break;  
          }   	

          return false;  
        }  
      });  
	
	private static void openVideo() {
		Utils.textPrint("Utils.applovin.open");
		
		// While a preload is pending, a second request is refused at once with ("2","0") rather
		// than starting another load.
		if (loading) {
			Utils.onBackAction("2", "0");
		} else {
			Utils.textPrint("Utils.applovin.open11");
			
			if (myIncentInter.isAdReadyToDisplay()) {
				showVideo();
			} else {
				Utils.textPrint("Utils.applovin.open22");
				
				// The flag is set before preload so that requests arriving before either callback
				// are refused; both callbacks clear it again.
				loading = true;
				progressDialog.show();	
				
				Utils.textPrint("Utils.applovin.open33");
				myIncentInter.preload(new AppLovinAdLoadListener() {
		            @Override 
		            public void adReceived(AppLovinAd ad) {  	   
		            	Utils.textPrint("Utils.applovin.adReceived");
		            	
		            	loading = false;
		                showVideo();
		            }
		            
		            @Override 
		            public void failedToReceiveAd(int errorCode) {
		            	Utils.textPrint("Utils.applovin.failedToReceiveAd:" + errorCode);
		            	
		            	// On failure the dialog is dismissed, not hidden, and the caller gets the
		            	// same ("2","0") as a refused request.
		            	loading = false;
		                progressDialog.dismiss();
						Utils.onBackAction("2", "0");
		            }
		        });  
			}
		}
	}

	/**
	 * Reached both for an ad that was already ready and after a successful preload; ("1","") is
	 * reported as soon as show is called, so the report does not wait for the viewer to finish or
	 * earn the reward.
	 */
	private static void showVideo() {	
		Utils.textPrint("Utils.applovin.showVideo");
		
		progressDialog.hide();	
		myIncentInter.show(Utils.main_activity, applovinAdRewardListener);
		Utils.onBackAction("1", "");
	}
	
    /**
     * Passed to every show call; each callback only logs, so even a verified reward, read from the
     * response's "currency" and "amount" entries, is printed but not reported through
     * onBackAction.
     */
    private static AppLovinAdRewardListener applovinAdRewardListener = new AppLovinAdRewardListener() {
        @Override 
        public void userDeclinedToViewAd(AppLovinAd ad) {
        	Utils.textPrint("Utils.applovin.userDeclinedToViewAd");
        }
        
        @Override 
        public void userOverQuota(AppLovinAd ad,Map response) {
        	Utils.textPrint("Utils.applovin.userOverQuota");
        }
        
        @Override 
        public void userRewardRejected(AppLovinAd ad, Map response) {
        	Utils.textPrint("Utils.applovin.userRewardRejected");
        }
        
        @Override 
        public void userRewardVerified(AppLovinAd ad, Map response) {
        	Utils.textPrint("Utils.applovin.userRewardVerified");
            String currencyName =(String) response.get("currency");
            String amountGiven = (String) response.get("amount");
         
            Utils.textPrint("Utils.applovin.userRewardVerified.currencyName:"+currencyName);
            Utils.textPrint("Utils.applovin.userRewardVerified.amountGiven:"+amountGiven);
        }
        
        @Override 
        public void validationRequestFailed(AppLovinAd ad, int errorCode) {
        	  Utils.textPrint("Utils.applovin.validationRequestFailed");
        }
    };

	/**
	 * Must run before openVideo, which dereferences both objects; the dialog ignores touches
	 * outside it, so it stays up until a load callback or showVideo removes it.
	 */
	private static void initVideo() {
        myIncentInter = AppLovinIncentivizedInterstitial.create( Utils.main_activity );
        
       	progressDialog = new ProgressDialog(Utils.main_activity);
        progressDialog.setMessage("Loading...");  
        progressDialog.setCanceledOnTouchOutside(false);  
        loading = false;
	}
	
	/**
	 * Initializes the SDK against Utils.main_activity, then builds the video objects; call this
	 * before any payDobilling.
	 */
	public static void init(String app_name) {
		AppLovinSdk.initializeSdk(Utils.main_activity);
		initVideo();
	}
	
	/**
	 * Only str_code steers the request: exactly "video" gives code 100, anything else 101, and a
	 * null str_code throws here; the other arguments are only logged.
	 */
	public static void payDobilling(String str_pay, String str_code, String str_billing,String str_name,String str_price) {
		Utils.textPrint("Utils.payDobilling("+str_pay+","+str_billing+","+str_code+","+str_name+","+str_price+")");
    	
    	Message msg = new Message();
		
        if(str_code.equals("video")){
			msg.what = 100;
        }else{
        	msg.what = 101;
        }
		mHandler.sendMessage(msg);
	}
}
