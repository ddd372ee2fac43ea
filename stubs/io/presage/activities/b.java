// Stand-in for the Presage SDK's WebChromeClient of the ad's page.
package io.presage.activities;

import android.webkit.WebChromeClient;

final class b extends WebChromeClient {
	private final VideoAdActivity activity;

	b(VideoAdActivity activity) {
		this.activity = activity;
	}
}
