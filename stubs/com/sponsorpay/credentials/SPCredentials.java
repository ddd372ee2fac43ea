// Stand-in for SponsorPay's SPCredentials: an app id, user id and security token.
package com.sponsorpay.credentials;

public class SPCredentials {
	private final String appId;
	private final String userId;
	private final String securityToken;

	public SPCredentials(String appId, String userId, String securityToken) {
		this.appId = appId;
		this.userId = userId;
		this.securityToken = securityToken;
	}

	public String getCredentialsToken() {
		return appId + "_" + userId;
	}
}
