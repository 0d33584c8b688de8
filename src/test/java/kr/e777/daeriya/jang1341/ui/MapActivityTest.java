/*
 * Checks the two map screens against a stored position. MapActivity is opened with a store
 * location and name, as the store list opens it; MapViewActivity is opened the way the main screen
 * opens it. After the screens' 300 ms set-up, the map fragment's camera target and the text of its
 * view show the markers. A queued DeviceGeocoder address fills the centre address, and the button
 * clicks are checked through the intents they start. One test runs with no geocoder backend and
 * runs the lookup tasks by hand.
 */
package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.DeviceGeocoder;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.uiAutoReceipt.AutoReceiptMain;

public class MapActivityTest extends AppTestCase {

	@Before
	public void storedPosition() {
		// The stored position is expected as the green my-position marker and as MapViewActivity's
		// camera centre.
		pref().setLocationlat("36.7898");	// 아산시청
		pref().setLocationlot("127.0019");
	}

	/** The map fragment after the screens' 300 ms set-up. */
	private static SupportMapFragment map(FragmentActivity a) {
		// Advances the main looper's clock by 300 ms so the screens' delayed map set-up runs
		// before the fragment is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map);
	}

	@Test
	public void storeMarkerAndGreenMyPositionWithTheCameraOnTheStore() {
		// As the store list's "map" opens it.
		MapActivity a = start(MapActivity.class, new Intent().putExtra("location", "36.8143,127.1128").putExtra("store_name", "불당동 된장찌개"));
		SupportMapFragment map = map(a);
		CameraPosition camera = map.getMap().getCameraPosition();
		assertEquals(36.8143, camera.target.latitude, 0);
		assertEquals(127.1128, camera.target.longitude, 0);
		// The fragment's view is a TextView that lists its markers, so markers are checked by
		// their text.
		String shown = ((TextView) map.getView()).getText().toString();
		assertTrue(shown, shown.contains("마커 빨강 (36.8143, 127.1128) 불당동 된장찌개"));
		assertTrue(shown, shown.contains("마커 초록 (36.7898, 127.0019) 내 위치"));

		// A location with no comma, so no longitude, must make the screen finish at once.
		assertTrue(start(MapActivity.class, new Intent().putExtra("location", "36.8143")).isFinishing());
	}

	@Test
	public void mapViewShowsTheCentreAddressCallsAndOpensAutoReceipt() {
		// As the main screen's map button opens it.
		MapViewActivity a = start(MapViewActivity.class, new Intent().putExtra("check", "check").putExtra("tel", "0415550000"));
		Address centre = new Address(Locale.KOREA);
		centre.setAddressLine(0, "대한민국 충청남도 아산시 시민로 456");
		DeviceGeocoder.addresses.add(centre);
		CameraPosition camera = map(a).getMap().getCameraPosition();
		assertEquals(36.7898, camera.target.latitude, 0);
		assertEquals(127.0019, camera.target.longitude, 0);
		TextView addr = a.findViewById(R.id.map_my_addr);
		// The address line comes without its leading country name and ends with a newline.
		waitUntil("centre address", () -> addr.getText().toString().equals("충청남도 아산시 시민로 456\n"));

		a.findViewById(R.id.map_my_call).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:0415550000"), call.getData());
		a.findViewById(R.id.map_auto_receipt).performClick();
		assertEquals(AutoReceiptMain.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(a.isFinishing());
	}

	@Test
	@Config(shadows = DeviceGeocoder.NoBackend.class)
	public void mapViewWithNoAddressForTheCentreStaysOpen() {
		// Lookups are queued on a paused executor and run only when runAll() is called, so the
		// test controls when they run.
		PausedExecutorService lookups = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(lookups);
		MapViewActivity a = start(MapViewActivity.class, new Intent().putExtra("check", "check").putExtra("tel", "0415550000"));
		map(a);
		// At least one lookup task must have been queued; idle() then delivers its result on the
		// main thread.
		assertTrue(lookups.runAll() > 0);
		idle();
		// With no address for the centre, the hint text stays and the screen does not close.
		assertEquals("지도를 움직이면 중심 위치의 주소가 나옵니다", ((TextView) a.findViewById(R.id.map_my_addr)).getText().toString());
		assertFalse(a.isFinishing());
	}
}
