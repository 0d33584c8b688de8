/*
 * Robolectric tests of LocationService, which writes a position into the shared preferences and
 * then stops and unregisters its listeners. The position comes either from the first fix delivered
 * to the service or, if none arrives within ten seconds, from the last known network location.
 * Both tests check the stored latitude and longitude, stopSelf and an empty listener list.
 */
package kr.e777.daeriya.jang1341;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LocationServiceTest extends AppTestCase {

	/**
	 * Builds a fix for the given provider, stamped with the current time.
	 */
	private static Location fix(String provider, double lat, double lng, float accuracy) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** Started as LocationActivity starts it. */
	private LocationService start() {
		return Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
	}

	@Test
	public void storesTheFixInTheSharedPositionAndStops() {
		LocationService s = start();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The simulated GPS fix reaches the service's registered listener.
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 36.8151, 127.1139, 30));
		waitUntil("stopped", () -> shadowOf(s).isStoppedBySelf());
		assertEquals("36.8151", pref().getLocationlat());
		assertEquals(127.1139, pref().getLocationLon(), 0);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void withoutAFixStoresTheLastKnownPositionAfterTenSeconds() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 36.7898, 127.0019, 500));
		LocationService s = start();
		// At nine seconds the timeout has not fired, and the latitude still reads "0" because
		// nothing has been stored yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertFalse(shadowOf(s).isStoppedBySelf());
		assertEquals("0", pref().getLocationlat());
		// One more second reaches the ten-second mark, so the last known network fix is stored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(s).isStoppedBySelf());
		// Latitude and longitude each have a string getter and a double getter that read the same
		// stored value.
		assertEquals(36.7898, pref().getLocationLat(), 0);
		assertEquals("127.0019", pref().getLocationlot());
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
