// Stand-in for Google Maps v1 (com.google.android.maps): the user's position on the map. It draws
// nothing; its last fix is the last known GPS location.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {
	private final LocationManager locationManager;

	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Always true here; the library reports whether a provider could be enabled.
	 */
	public boolean enableMyLocation() {
		return true;
	}

	public void disableMyLocation() {
	}

	public Location getLastFix() {
		return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}
}
