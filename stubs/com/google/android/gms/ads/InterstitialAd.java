// Stand-in for Google Mobile Ads' InterstitialAd. The network fills a request at once while an ad
// is stocked (stock() plays the network), else answers no fill a second later; showing consumes
// the ad, then closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}, 1000);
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
