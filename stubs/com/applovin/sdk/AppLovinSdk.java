// Stand-in for AppLovin's AppLovinSdk: holds the ads the network has to give; stock() plays
// the network (an ad with a currency is a rewarded video, one without an interstitial).
package com.applovin.sdk;

import android.content.Context;

import java.util.LinkedList;

public class AppLovinSdk {
	public static final LinkedList<AppLovinAd> interstitials = new LinkedList<AppLovinAd>();
	public static final LinkedList<AppLovinAd> videos = new LinkedList<AppLovinAd>();

	public static void initializeSdk(Context context) {
	}

	public static synchronized void stock(AppLovinAd ad) {
		(ad.currency == null ? interstitials : videos).add(ad);
	}
}
