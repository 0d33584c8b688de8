/* Stand-in for Google Maps' CameraUpdate (a renderer that can't be had here): a camera move. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng mTarget;
	private final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	CameraPosition apply(CameraPosition current) {
		return new CameraPosition(mTarget, mZoom);
	}
}
