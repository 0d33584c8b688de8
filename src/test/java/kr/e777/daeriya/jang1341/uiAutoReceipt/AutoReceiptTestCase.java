package kr.e777.daeriya.jang1341.uiAutoReceipt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import org.junit.Before;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.DeviceGeocoder;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.db.DaeriyaDbAdapter;

/** A member with this device's number; helpers that do what a person does on the auto receipt screens. */
abstract class AutoReceiptTestCase extends AppTestCase {

	@Before
	public void member() throws Exception {
		assertEquals(200, request(phone, "JOIN", "{\"name\":\"홍길동\"}").getInt("code"));
	}

	/** An order placed on the server (as AutoReceiptMain sends it); returns its number. */
	String order(String from, String to, boolean card) throws Exception {
		return request(phone, "AUTO_ICON_INSERT", "{\"addr_start\":\"" + from + "\",\"addr_stop\":\"" + to + "\",\"exp_charge\":\"15000\",\"etc_tip\":0,"
				+ "\"charge_type\":\"" + (card ? "card\",\"card_number\":\"1234567812345678\",\"card_month\":\"12\",\"card_year\":\"30\"" : "cash\"")
				+ "}").getString("return_ord_no");
	}

	DaeriyaDbAdapter db() {
		return new DaeriyaDbAdapter(app).open();
	}

	/** The point picker's map moved to a place the device geocoder names; waits for the address it shows. */
	static void moveMap(AutoReceiptMap a, String address, double lat, double lng) throws Exception {
		geocoder(address);
		((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.auto_receipt_map_view)).getMap()
				.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));
		waitUntil("map address", () -> text(a, R.id.auto_receipt_map_address).equals(address));
	}

	/** What the device geocoder answers from now on: earlier lookups (serial background tasks) are done first. */
	static void geocoder(String address) throws Exception {
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				return null;
			}
		}.execute().get();
		idle();
		Address addr = new Address(Locale.KOREAN);
		addr.setAddressLine(0, "대한민국 " + address);
		DeviceGeocoder.addresses.clear();
		DeviceGeocoder.addresses.add(addr);
	}

	/** Hands the result of a screen the caller started (with that intent) for a result back to the caller. */
	static void answer(Activity caller, Intent started, Activity callee) {
		shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Rows of a list as drawn (laid out so the adapter binds them). */
	static View row(ListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list.getChildAt(i);
	}
}
