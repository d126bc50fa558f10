// Stand-in for Google Maps v1 (com.google.android.maps): a layer over the map. It draws nothing.
package com.google.android.maps;

public abstract class Overlay {
}
