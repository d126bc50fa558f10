// Stand-in for Google Maps v1 (com.google.android.maps): a layer of markers. The library calls
// onTap(i) when marker i is tapped; here a test makes that call. It draws nothing.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected static Drawable boundCenterBottom(Drawable marker) {
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Empty here; the library's populate reads each item through createItem.
	 */
	protected final void populate() {
	}

	protected boolean onTap(int index) {
		return false;
	}
}
