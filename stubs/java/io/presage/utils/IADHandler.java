// Stand-in for the Presage ad SDK: what an ad request reports back.
package io.presage.utils;

public interface IADHandler {
	void onAdNotFound();

	void onAdFound();

	void onAdClosed();
}
