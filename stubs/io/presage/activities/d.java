// Stand-in for the Presage SDK's PresageVideo JS interface: the ad's page logs actions to the
// advert and removes the video (VideoRemover, on the UI thread).
package io.presage.activities;

import android.webkit.JavascriptInterface;

final class d {
	final VideoAdActivity activity;

	d(VideoAdActivity activity) {
		this.activity = activity;
	}

	void logAction(String action) {
		io.presage.utils.g.b("PresageVideo", action);
		if (activity.advert != null) activity.advert.a(action);
	}

	@JavascriptInterface
	public void removeVideo() {
		activity.runOnUiThread(new VideoRemover(this));
	}
}
