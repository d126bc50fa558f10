// Stand-in for Google Maps v1 (com.google.android.maps), a renderer on the device: an Activity that
// hosts a MapView. Only the members the app calls.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
