/*
 * Shows an interstitial ad through the Presage SDK when the game asks, and falls back to
 * applovin.open_applovin() when none is found. init must run first to give Presage the context and
 * start it. payDobilling ignores its arguments and queues code 100, whose handler requests the ad.
 */
package com.dalvorio.Utils;

import android.os.Handler;
import android.os.Message;

import io.presage.Presage;
import io.presage.utils.IADHandler;

public class Ogury {
	
	public static void init() {
		Presage.getInstance().setContext(Utils.main_context);
		Presage.getInstance().start();
	}
	
	public static void payDobilling(String str_pay, String str_code, String str_billing, String str_name, String str_price) {
		Utils.textPrint("Utils.payDobilling("+str_pay+","+str_billing+","+str_code+","+str_name+","+str_price+")");
		Message msg = mHandler.obtainMessage();
	    msg.what = 100;
	    mHandler.sendMessage(msg);
	}
	
	private static Handler mHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            String str_billing = msg.getData().getString("str_billing");
            String str_code = msg.getData().getString("str_code");
            String str_name = msg.getData().getString("str_name");
            String str_price = msg.getData().getString("str_price");
            switch(msg.what) {
            case 100:
            	
            	Presage.getInstance().adToServe("interstitial", new IADHandler() {

					@Override
					public void onAdNotFound() {
						
						applovin.open_applovin();
					}

					@Override
					public void onAdFound() {
						// Reports "1","0" as soon as an ad is found; the not-found path reports
						// nothing here.
						Utils.onBackAction("1", "0");
					}
            		
            	});
            	
                break;
            }
            return false;

        }
    });
}
