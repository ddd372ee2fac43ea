// Stand-in for Google Play services' GoogleApiClient: a connection signed in as one player.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	public final String player;

	public GoogleApiClient(String player) {
		this.player = player;
	}
}
