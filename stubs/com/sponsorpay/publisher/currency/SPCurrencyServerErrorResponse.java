// Stand-in for SponsorPay's SPCurrencyServerErrorResponse.
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerErrorResponse {
	public final String message;

	public SPCurrencyServerErrorResponse(String message) {
		this.message = message;
	}
}
