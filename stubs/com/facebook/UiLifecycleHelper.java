// Stand-in for the Facebook SDK 3 UiLifecycleHelper: keeps the pending dialog call and answers
// it when its activity result comes back.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private FacebookDialog.PendingCall pendingCall = null;

	/**
	 * Ignores both arguments, whereas the SDK helper adds the callback to the active session, and
	 * these lifecycle methods do nothing here.
	 */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
		pendingCall = call;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		FacebookDialog.PendingCall call = pendingCall;
		if (call == null || call.getRequestCode() != requestCode) return;
		pendingCall = null;
		if (data == null) {
			callback.onError(call, new FacebookException("No result from the Facebook app"), null);
		} else {
			callback.onComplete(call, data.getExtras());
		}
	}
}
