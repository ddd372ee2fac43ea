// Stand-in for Google Play Games' Games.Leaderboards: boards kept on the device, each holding
// every player's best score.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	public static final class LeaderboardsApi {
		private final Map<String, Map<String, Long>> boards = new HashMap<String, Map<String, Long>>();

		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
					.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
		}

		/**
		 * Keeps scores in memory and treats a higher score as always better, whereas Play Games
		 * sends scores to its servers and ranks them by the board's order.
		 */
		public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Map<String, Long> board = scores(leaderboardId);
			Long best = board.get(client.player);
			if (best == null || score > best) board.put(client.player, score);
		}

		public synchronized Map<String, Long> scores(String leaderboardId) {
			if (!boards.containsKey(leaderboardId)) boards.put(leaderboardId, new HashMap<String, Long>());
			return boards.get(leaderboardId);
		}
	}
}
