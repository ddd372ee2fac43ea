// Stand-in for AppLovin's AppLovinInterstitialAd: shows a stocked interstitial.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
	public static boolean isAdReadyToDisplay(Context context) {
		synchronized (AppLovinSdk.class) {
			return !AppLovinSdk.interstitials.isEmpty();
		}
	}

	/**
	 * Unlike AppLovin, displays nothing; it only removes one stocked ad.
	 */
	public static void show(Activity activity) {
		synchronized (AppLovinSdk.class) {
			AppLovinSdk.interstitials.poll();
		}
	}
}
