// Stand-in for SponsorPay's SponsorPayPublisher: the offer wall intent (for a started SDK only)
// and the request for coins earned since the last one.
package com.sponsorpay.publisher;

import android.content.Context;
import android.content.Intent;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPVirtualCurrencyConnector;

import java.util.HashMap;

public class SponsorPayPublisher {
	public static final String OFFER_WALL = "com.sponsorpay.publisher.OFFER_WALL";

	public static Intent getIntentForOfferWallActivity(Context context, Boolean shouldStayOpen, String currencyName,
			HashMap<String, String> customParams) {
		return new Intent(OFFER_WALL)
				.putExtra("credentials", SponsorPay.getCurrentCredentials().getCredentialsToken())
				.putExtra("currency", currencyName);
	}

	public static void requestNewCoins(Context context, SPCurrencyServerListener listener, String currencyName) {
		SPVirtualCurrencyConnector.requestDelta(SponsorPay.getCurrentCredentials().getCredentialsToken(), listener);
	}
}
