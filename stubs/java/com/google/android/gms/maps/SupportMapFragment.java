/*
 * Stand-in for Google Maps' SupportMapFragment (a map renderer that needs Play services and can't
 * be had here). Its view is a plain placeholder that lists, as text, where the camera is and the
 * markers on the map.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

	private GoogleMap mMap;
	private TextView mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = new TextView(inflater.getContext());
		mView.setBackgroundColor(Color.rgb(0xdd, 0xe8, 0xd0));
		mView.setTextColor(Color.BLACK);
		mView.setPadding(16, 16, 16, 16);
		getMap().render();
		return mView;
	}

	public GoogleMap getMap() {
		if (mMap == null) {
			mMap = new GoogleMap(this);
		}
		return mMap;
	}

	void show(String text) {
		if (mView != null) {
			mView.setText(text);
		}
	}
}
