// Stand-in for the Presage SDK's IADHandler.
package io.presage.utils;

public interface IADHandler {
	void onAdNotFound();

	void onAdFound();
}
