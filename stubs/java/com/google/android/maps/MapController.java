// Stand-in for Google Maps v1 (com.google.android.maps): moves the map. Nothing is drawn here.
package com.google.android.maps;

public class MapController {
	public void setZoom(int zoom) {
	}

	public void setCenter(GeoPoint point) {
	}

	public void animateTo(GeoPoint point) {
	}
}
