// Stand-in for the YouTube player API's YouTubePlayerView: an empty frame where the video plays.
package com.google.android.youtube.player;

import android.content.Context;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout {
	public YouTubePlayerView(Context context) {
		super(context);
	}
}
