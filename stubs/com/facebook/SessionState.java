// Stand-in for the Facebook SDK 3 SessionState.
package com.facebook;

public enum SessionState {
	OPENING, OPENED, CLOSED
}
