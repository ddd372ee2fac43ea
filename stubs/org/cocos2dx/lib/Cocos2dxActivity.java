// Stand-in for cocos2d-x's Cocos2dxActivity with the game's Play Games sign-in glue: it makes the
// engine's view and signs the device's account in and out; sign-in results go to the two hooks.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.leaderbords_interface;

import java.util.Map;

public class Cocos2dxActivity extends Activity {
	/** The Google account on the device; null when there is none, and sign-in fails. */
	public static String account = "Player One";

	private GoogleApiClient apiClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}

	public boolean isLogin() {
		return apiClient != null;
	}

	public void googleSignIn() {
		if (account == null) {
			onSignInFailed();
		} else {
			apiClient = new GoogleApiClient(account);
			onSignInSucceeded();
		}
	}

	public void googleSignOut() {
		apiClient = null;
	}

	public GoogleApiClient googleGetApiClient() {
		return apiClient;
	}

	public void googleGetRank(String key, leaderbords_interface callback) {
		Map<String, Long> scores = Games.Leaderboards.scores(key);
		Long mine = scores.get(apiClient.player);
		int rank = 0;
		if (mine != null) {
			rank = 1;
			for (long score : scores.values()) {
				if (score > mine) rank++;
			}
		}
		callback.onGetRank(apiClient.player, rank);
	}

	protected void onSignInSucceeded() {
	}

	protected void onSignInFailed() {
	}
}
