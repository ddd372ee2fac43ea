// Stand-in for AppLovin's AppLovinIncentivizedInterstitial: preloading takes a stocked rewarded
// video (or fails with 204, no fill); showing it rewards the player with its currency and amount.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
	public static final int NO_FILL = 204;

	private AppLovinAd ad = null;

	public static AppLovinIncentivizedInterstitial create(Activity activity) {
		return new AppLovinIncentivizedInterstitial();
	}

	public boolean isAdReadyToDisplay() {
		return ad != null;
	}

	public void preload(AppLovinAdLoadListener listener) {
		synchronized (AppLovinSdk.class) {
			ad = AppLovinSdk.videos.poll();
		}
		if (ad == null) {
			listener.failedToReceiveAd(NO_FILL);
		} else {
			listener.adReceived(ad);
		}
	}

	public void show(Activity activity, AppLovinAdRewardListener listener) {
		AppLovinAd shown = ad;
		ad = null;
		Map<String, String> response = new HashMap<String, String>();
		response.put("currency", shown.currency);
		response.put("amount", shown.amount);
		listener.userRewardVerified(shown, response);
	}
}
