/*
 * Shows a map with a titled marker at the coordinates in the launching intent's "location" extra
 * and a green marker at the position kept in the shared preference helper, centered on the first
 * at zoom 17. onCreate parses the extras, then posts a delayed task that looks up the map
 * fragment's map and draws both markers.
 */
package kr.e777.daeriya.jang1341.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.util.DaeriyaSharedPrefHelper;

public class MapActivity extends FragmentActivity {

	protected static DaeriyaSharedPrefHelper pref;

	private GoogleMap gmap;
	private SupportMapFragment supportmap;


	private double lat ;
	private double lng;
	private String storeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapview);

		pref = DaeriyaSharedPrefHelper.getInstance(getApplicationContext());

		final Bundle bun = getIntent().getExtras();

		String strCoordinates = bun.getString("location");
		storeName = "";
		// The title stays an empty string unless store_name is present and non-empty.
		if (bun.getString("store_name") != null && bun.getString("store_name").length() > 0) {
			storeName = bun.getString("store_name");
		}

		if(strCoordinates != null){
			// A value such as "37.5,127.0" gives lat 37.5 and lng 127.0. Parts after the second
			// are ignored, and a null extra leaves the activity open with no map setup.
			String[] arrCoordinates= strCoordinates.split(",");

			if(arrCoordinates.length > 1){
				lat = Double.parseDouble(arrCoordinates[0]);
				lng = Double.parseDouble(arrCoordinates[1]);

				supportmap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));

				// The map is fetched 300 ms after onCreate rather than inside it. Only
				// NullPointerException is caught, so a null map skips all drawing.
				new Handler().postDelayed(new Runnable() {

					public void run() {
						try {
							gmap = supportmap.getMap();
							LatLng startingPoint = new LatLng(lat, lng);
							gmap.addMarker(new MarkerOptions().position(startingPoint).title(storeName));
							// A null stored latitude or longitude makes parseDouble throw
							// NullPointerException, so the store marker stays while the green
							// marker and the camera move are skipped.
							LatLng myPoint = new LatLng(Double.parseDouble(pref.getLocationlat()), Double.parseDouble(pref.getLocationlot()));
							gmap.addMarker(new MarkerOptions().position(myPoint).title("내 위치").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
							gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, 17));
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					};

				}, 300);
			}else{
				finish();
			}
		}
	}
}
