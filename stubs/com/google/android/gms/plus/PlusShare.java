// Stand-in for Google+'s PlusShare.Builder: builds the share intent (ACTION_SEND with type,
// text and content URL).
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
	public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";

	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND);

		/**
		 * Ignores the activity, whereas the library also aims the intent at the Google+ app.
		 */
		public Builder(Activity activity) {
		}

		public Builder setType(String type) {
			intent.setType(type);
			return this;
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setContentUrl(Uri url) {
			intent.putExtra(EXTRA_CONTENT_URL, url);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
