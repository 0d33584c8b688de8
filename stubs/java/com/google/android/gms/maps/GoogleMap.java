/*
 * Stand-in for Google Maps' GoogleMap (a renderer that can't be had here): keeps the markers and
 * the camera, shows them as text in its fragment, and tells the camera listener of each move once
 * the move is done, as the real map does after drawing.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final SupportMapFragment mFragment;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CameraPosition mCamera;
	private boolean mMyLocationEnabled;
	private OnCameraChangeListener mListener;

	GoogleMap(SupportMapFragment fragment) {
		mFragment = fragment;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		render();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		final CameraPosition position = update.apply(mCamera);
		mCamera = position;
		render();
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onCameraChange(position);
				}
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		render();
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mListener = listener;
	}

	void render() {
		StringBuilder text = new StringBuilder("[지도]");
		if (mCamera != null) {
			text.append("\n중심 ").append(mCamera.target).append(" 줌 ").append(mCamera.zoom);
		}
		if (mMyLocationEnabled) {
			text.append("\n내 위치 표시");
		}
		for (Marker marker : mMarkers) {
			text.append("\n").append(marker);
		}
		mFragment.show(text.toString());
	}
}
