// Stand-in for the Presage SDK's YouTube video controller (no YouTube player here): it keeps the
// video's settings; g() stops the video and h() releases the player.
package io.presage.utils.a;

import android.app.Activity;

import com.google.android.youtube.player.YouTubePlayerView;

public class a {
	public final YouTubePlayerView player;
	public final c listener;
	public final boolean muted;
	public final boolean autoStart;
	public final io.presage.activities.c showType;
	public final String youtubeId;
	public boolean stopped = false;
	public boolean released = false;

	public a(Activity activity, YouTubePlayerView player, c listener, boolean muted, boolean autoStart,
			io.presage.activities.c showType, String youtubeId) {
		this.player = player;
		this.listener = listener;
		this.muted = muted;
		this.autoStart = autoStart;
		this.showType = showType;
		this.youtubeId = youtubeId;
	}

	public void g() {
		stopped = true;
	}

	public void h() {
		released = true;
	}
}
