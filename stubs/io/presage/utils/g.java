// Stand-in for the Presage SDK's log.
package io.presage.utils;

import android.util.Log;

public class g {
	public static void b(String tag, String message) {
		Log.d(tag, message);
	}
}
