// Stand-in for Google Mobile Ads' InterstitialAd. The network fills a request only while an ad
// is stocked (stock() plays the network); showing consumes the ad, then closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private static int stocked = 0;

	private String adUnitId;
	private AdListener listener = new AdListener() {
	};
	private boolean loaded = false;

	public static synchronized void stock(int ads) {
		stocked += ads;
	}

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		synchronized (InterstitialAd.class) {
			loaded = stocked > 0;
			if (loaded) stocked--;
		}
		if (loaded) {
			listener.onAdLoaded();
		} else {
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		listener.onAdClosed();
	}
}
