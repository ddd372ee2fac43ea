// Stand-in for the Presage SDK's touch listener on the video player: touches go on to the player.
package io.presage.activities;

import android.view.MotionEvent;
import android.view.View;

final class a implements View.OnTouchListener {
	private final VideoAdActivity activity;

	a(VideoAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
