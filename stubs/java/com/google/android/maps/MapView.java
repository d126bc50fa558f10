// Stand-in for Google Maps v1 (com.google.android.maps): a view the layout inflates, with its
// controller and overlay list. It draws nothing.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Ignored here; the library shows or hides its built-in zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}
}
