// Stand-in for the Presage SDK's show types: the player shows at once, or stays off-screen until
// it plays.
package io.presage.activities;

public enum c {
	DIRECT, AUTO, MANUAL
}
