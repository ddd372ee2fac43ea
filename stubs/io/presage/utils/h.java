// Stand-in for the Presage SDK's unit helper: dp to pixels on this device.
package io.presage.utils;

import android.content.res.Resources;

public class h {
	public static int a(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
