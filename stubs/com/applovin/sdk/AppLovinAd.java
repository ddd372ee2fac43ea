// Stand-in for AppLovin's AppLovinAd: an ad; a rewarded one carries its currency and amount.
package com.applovin.sdk;

public class AppLovinAd {
	public final String currency;
	public final String amount;

	public AppLovinAd(String currency, String amount) {
		this.currency = currency;
		this.amount = amount;
	}
}
