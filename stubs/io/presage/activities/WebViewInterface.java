// Stand-in for the Presage SDK's "Presage" JS interface: the ad's page reads its advert here.
package io.presage.activities;

import android.app.Activity;

import io.presage.b.e;

import java.util.Map;

final class WebViewInterface {
	final Activity activity;
	final e advert;
	final e.Params params;
	final Map<String, Object> values;

	WebViewInterface(Activity activity, e advert, e.Params params, Map<String, Object> values) {
		this.activity = activity;
		this.advert = advert;
		this.values = values;
		this.params = params;
	}
}
