/*
 * The activity's only view is a WebView that loads the URL from the starting intent. A
 * WebViewClient checks each navigation and ends the activity with its result once the callback
 * address is reached. Leaving with back instead gives the Activity default, RESULT_CANCELED, with
 * no data.
 */
package com.dalvorio.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Twitter's authentication page (EXTRA_URL) and, when the page sends the user to
 * TwitterInterface.CALLBACK_URL, returns that URL's oauth_verifier as the result.
 */
public class TwitterHelperActivity extends Activity {
	public static final String EXTRA_URL = "extra_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra(EXTRA_URL);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the callback; other URLs return
				// false and load as usual.
				if (url.startsWith(TwitterInterface.CALLBACK_URL)) {
					Intent result = new Intent();
					result.putExtra(TwitterInterface.OAUTH_VERIFIER,
							Uri.parse(url).getQueryParameter(TwitterInterface.OAUTH_VERIFIER));
					setResult(RESULT_OK, result);
					finish();
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(url);
	}
}
