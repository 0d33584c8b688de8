package kr.e777.daeriya.jang1341;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder as the host gives it to every Geocoder the app makes (Robolectric's own shadow
 * answers only the instance a test configured): reverse lookups answer with the addresses a test or the
 * start command set. Registered in robolectric.properties.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

	public static final List<Address> addresses = new ArrayList<Address>();

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return new ArrayList<Address>(addresses.subList(0, Math.min(maxResults, addresses.size())));
	}

	/** A device whose geocoder has no backend: every reverse lookup answers null (a test's @Config). */
	@Implements(Geocoder.class)
	public static class NoBackend {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return null;
		}
	}
}
