/* Stand-in for Google Maps' Marker (a renderer that can't be had here): a marker on the map. */
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions mOptions;

	public Marker(MarkerOptions options) {
		mOptions = options;
	}

	public LatLng getPosition() {
		return mOptions.position;
	}

	public String getTitle() {
		return mOptions.title;
	}

	@Override
	public String toString() {
		return "마커 " + mOptions.icon + " " + mOptions.position + (mOptions.title == null ? "" : " " + mOptions.title);
	}
}
