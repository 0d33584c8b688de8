/*
 * Lets the user pick a point by moving a map. Each camera move stores the new center and starts a
 * background reverse geocode that writes the address into vAddress. Confirm returns that address
 * and center. A pick from the recent or bookmark list returns the picked place instead. Both paths
 * go through setPoint, which ends the screen with the caller's type as the result code.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import kr.e777.daeriya.jang1341.R;

/**
 * 자동접수 출발지/경유지/목적지 선택 지도
 * 지도 중심의 주소를 보여주고, 확인하면 type 을 결과코드로 location, lat, lng 를 돌려준다.
 * 최근 목적지나 즐겨찾기(AutoReceiptArrive)에서 고를 수도 있다.
 */
public class AutoReceiptMap extends AutoReceiptBase {

	private int type;
	private double lat;
	private double lng;
	private TextView vAddress;
	private GoogleMap gmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.auto_receipt_map);

		// Precondition: the caller passes lat and lng as string extras, since parseDouble throws
		// on a missing one.
		type = getIntent().getIntExtra("type", AutoReceiptMain.START_POINT);
		lat = Double.parseDouble(getIntent().getStringExtra("lat"));
		lng = Double.parseDouble(getIntent().getStringExtra("lng"));

		vAddress = (TextView) findViewById(R.id.auto_receipt_map_address);
		findViewById(R.id.auto_receipt_map_latest).setOnClickListener(this);
		findViewById(R.id.auto_receipt_map_bookmark).setOnClickListener(this);
		findViewById(R.id.auto_receipt_map_confirm).setOnClickListener(this);

		gmap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.auto_receipt_map_view)).getMap();
		gmap.setMyLocationEnabled(true);
		gmap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// Saved before the address lookup, so confirm sends the latest center even while
				// the text still shows an earlier lookup.
				lat = cameraPosition.target.latitude;
				lng = cameraPosition.target.longitude;
				new CameraChangedAsynkTask().execute(cameraPosition.target);
			}
		});
		// Moving the camera fires the listener, which fills the address for the starting point at
		// zoom 17.
		gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.auto_receipt_map_latest:
			startActivityForResult(new Intent(mCtx, AutoReceiptArrive.class).putExtra("type", LATELY_SET), LATELY_SET);
			break;
		case R.id.auto_receipt_map_bookmark:
			startActivityForResult(new Intent(mCtx, AutoReceiptArrive.class).putExtra("type", BOOKMARK_SET), BOOKMARK_SET);
			break;
		case R.id.auto_receipt_map_confirm:
			// An empty address means no lookup has filled it or the geocoder found nothing, so
			// confirm is refused with a toast.
			if (vAddress.getText().length() == 0) {
				Toast.makeText(mCtx, R.string.auto_receipt_toast_error_search_location, Toast.LENGTH_SHORT).show();
			} else {
				setPoint(vAddress.getText().toString(), lat, lng);
			}
			break;
		}
	}

	/**
	 * AutoReceiptArrive answers with its own type (1000 recent, 1002 bookmark) as the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code. The list screen returns
		// coordinates as strings, which are parsed here before being passed on as doubles.
		if ((resultCode == LATELY_SET || resultCode == BOOKMARK_SET) && data != null) {
			setPoint(data.getStringExtra("address"), Double.parseDouble(data.getStringExtra("lat")), Double.parseDouble(data.getStringExtra("lng")));
		}
	}

	private void setPoint(String address, double pointLat, double pointLng) {
		Intent intent = new Intent();
		intent.putExtra("location", address);
		intent.putExtra("lat", pointLat);
		intent.putExtra("lng", pointLng);
		// Using the incoming type as the result code tells the caller which point was picked. The
		// type defaults to AutoReceiptMain.START_POINT.
		setResult(type, intent);
		finish();
	}

	/**
	 * 지도 중심의 주소를 찾아 보여준다.
	 */
	private class CameraChangedAsynkTask extends AsyncTask<LatLng, Void, String> {

		@Override
		protected String doInBackground(LatLng... params) {
			StringBuilder address = new StringBuilder();
			try {
				// Asks for at most one match. The Korean locale sets the language of the address
				// lines.
				List<Address> addresses = new Geocoder(mCtx, Locale.KOREAN).getFromLocation(params[0].latitude, params[0].longitude, 1);
				for (Address addr : addresses) {
					// getMaxAddressLineIndex is inclusive, hence <=. Lines are joined with single
					// spaces.
					for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
						address.append(addr.getAddressLine(i)).append(" ");
					}
				}
			} catch (Exception e) {
				// Any geocoder failure leaves the text empty, which makes confirm show the error
				// toast.
				e.printStackTrace();
			}
			// Removes the two fixed prefixes wherever they appear followed by a space, then trims
			// the trailing space.
			return address.toString().replace("대한민국 ", "").replace("남한 ", "").trim();
		}

		@Override
		protected void onPostExecute(String address) {
			vAddress.setText(address);
		}
	}
}
