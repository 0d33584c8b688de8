/*
 * Shows a map centered on the position kept in the shared preference helper, with the device
 * location layer on, and keeps a text view set to the street address under the camera's center.
 * Each camera change starts a background Geocoder lookup that posts its result to the UI thread.
 * The three buttons close the screen, open the auto-receipt screen, or dial the launching intent's
 * "tel" extra.
 */
package kr.e777.daeriya.jang1341.ui;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

import kr.e777.daeriya.jang1341.DaeriyaApp;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.uiAutoReceipt.AutoReceiptMain;
import kr.e777.daeriya.jang1341.util.DaeriyaSharedPrefHelper;
import kr.e777.daeriya.jang1341.util.IntentUtil;

public class MapViewActivity extends FragmentActivity {

	protected static DaeriyaSharedPrefHelper pref;

	private GoogleMap gmap;
	private SupportMapFragment supportmap;
	private LinearLayout map_my_call;
	private LinearLayout map_auto_receipt;
	private TextView map_my_addr;

	private double lat ;
	private double lng;
	private String mDirectCall;
	private String storeName;
	private Geocoder geoCoder;

	/**
	 * A single Intent is reused by every auto-receipt click; only its target class is set on it.
	 */
	private Intent i;
	private IntentUtil  mIntent;

	private DaeriyaApp mApp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_view);


		map_my_addr = (TextView) findViewById(R.id.map_my_addr);
		map_my_call = (LinearLayout) findViewById(R.id.map_my_call);
		map_auto_receipt = (LinearLayout) findViewById(R.id.map_auto_receipt);
		geoCoder = new Geocoder(this);
		mIntent = new IntentUtil(this);
		i = new Intent();


		pref = DaeriyaSharedPrefHelper.getInstance(getApplicationContext());

		findViewById(R.id.map_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		map_auto_receipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i.setClass(MapViewActivity.this, AutoReceiptMain.class);
				startActivity(i);
			}
		});

		map_my_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra is read at click time; when it is absent, the fixed fallback number is
				// dialed.
				if(getIntent().getStringExtra("tel") != null){
					mIntent.sendTel(getIntent().getStringExtra("tel"));
				} else {
					mIntent.sendTel("0000-0000");
				}
			}
		});

		// Read once here, so a later change in the stored position does not move the camera.
		lat = pref.getLocationLat();
		lng = pref.getLocationLon();

		supportmap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));

		// Map setup runs 300 ms after onCreate. A null fragment or map throws
		// NullPointerException, which is only logged, leaving the map without its location layer,
		// camera move and address updates.
		new Handler().postDelayed(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				try {
					gmap = supportmap.getMap();
					LatLng startingPoint = new LatLng(lat, lng);
					gmap.setMyLocationEnabled(true);
					gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, 17));


					// Every camera change starts a separate task. None is cancelled, and each one
					// that finds an address sets the text.
					gmap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
						@Override
						public void onCameraChange(CameraPosition cameraPosition) {
							new CameraChangedAsynkTask().execute(cameraPosition);
						}
					});

				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			};

		}, 300);
	}
	
	/**
	 * Reverse-geocodes the camera target off the UI thread and writes the lines of the found
	 * address into map_my_addr.
	 */
	private class CameraChangedAsynkTask extends AsyncTask<CameraPosition, Void, Void>{

		@Override
		protected Void doInBackground(CameraPosition... params) {
			LatLng location_center = params[0].target;
			try {
				// At most one result is requested. An IOException or no result (null: no match or
				// no backend) leaves the previous address text.
				final List<Address> addresses = geoCoder.getFromLocation(location_center.latitude, location_center.longitude, 1);
				if (addresses == null) return null;

				runOnUiThread(new Runnable() {
					public void run() {
						// Lines get no separator. Each line is appended, then the buffer plus "\n"
						// is shown, so lines "A" and "B" display "A\n" and then "AB\n". The two
						// listed words with their trailing space are removed from the shown text
						// only, and an address with no lines leaves the text unchanged.
						StringBuffer mAddress = new StringBuffer();
						for (Address addr : addresses) {
							for(int i=0; i<=addr.getMaxAddressLineIndex(); i++){
								String address = (mAddress.append(addr.getAddressLine(i)) + "\n").replace("대한민국 ", "").replace("남한 ", "");
								map_my_addr.setText(address);
							}
						}
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
