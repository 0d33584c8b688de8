/* Stand-in for Google Maps' BitmapDescriptor (a renderer that can't be had here): a marker icon. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final float mHue;

	BitmapDescriptor(float hue) {
		mHue = hue;
	}

	@Override
	public String toString() {
		return mHue == BitmapDescriptorFactory.HUE_GREEN ? "초록" : mHue == BitmapDescriptorFactory.HUE_RED ? "빨강" : "색상 " + mHue;
	}
}
