// Stand-in for SponsorPay's SDK entry: start() makes the app's credentials (an empty app id is
// refused with a RuntimeException, as the SDK does, and leaves the SDK unstarted).
package com.sponsorpay;

import android.app.Activity;

import com.sponsorpay.credentials.SPCredentials;

public class SponsorPay {
	private static SPCredentials current = null;

	public static String start(String appId, String userId, String securityToken, Activity activity) {
		current = null;
		if (appId == null || appId.trim().isEmpty()) {
			throw new IllegalArgumentException("Advertiser AppID cannot be null or empty");
		}
		current = new SPCredentials(appId, userId, securityToken);
		return current.getCredentialsToken();
	}

	public static SPCredentials getCurrentCredentials() {
		if (current == null) {
			throw new IllegalStateException("No credentials: SponsorPay was not started");
		}
		return current;
	}
}
