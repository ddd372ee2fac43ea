// Stand-in for SponsorPay's currency server: a ledger of coins credited (credit() plays the
// network) and of the last transaction each app's credentials have been paid up to.
package com.sponsorpay.publisher.currency;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SPVirtualCurrencyConnector {
	private static int credited = 0;
	private static final Map<String, Integer> latestTransaction = new HashMap<String, Integer>();

	public static synchronized void credit(int coins) {
		credited += coins;
	}

	public static synchronized String fetchLatestTransactionId(Context context, String credentialsToken) {
		if (!latestTransaction.containsKey(credentialsToken)) latestTransaction.put(credentialsToken, 0);
		return String.valueOf(latestTransaction.get(credentialsToken));
	}

	public static synchronized void requestDelta(String credentialsToken, SPCurrencyServerListener listener) {
		Integer paid = latestTransaction.get(credentialsToken);
		if (paid == null) {
			listener.onSPCurrencyServerError(new SPCurrencyServerErrorResponse("No transaction id fetched"));
			return;
		}
		latestTransaction.put(credentialsToken, credited);
		listener.onSPCurrencyDeltaReceived(new SPCurrencyServerSuccesfulResponse(credited - paid));
	}
}
