/*
 * Wraps one private SharedPreferences file behind a process-wide singleton, with a typed getter
 * and setter per key. Each setter calls commit, which writes synchronously, so the caller's thread
 * waits until the value is saved. Getters fall back to fixed defaults when a key was never
 * written. The two location keys are stored as strings and exposed both as strings and as doubles.
 */
package kr.e777.daeriya.jang1341.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 앱 전역 설정값 (SharedPreferences)
 */
public class DaeriyaSharedPrefHelper {

	/**
	 * Renaming the file or any key string below leaves values saved under the old name unread.
	 */
	private static final String PREF_NAME = "daeriya_pref";

	private static final String AUTHORITY = "AUTHORITY";
	private static final String JOINED = "JOINED";
	private static final String DIRECT_CALL = "DIRECT_CALL";
	private static final String DIRECT_VER = "DIRECT_VER";
	private static final String NOTICE_VER = "NOTICE_VER";
	private static final String NOTICE_STATE = "NOTICE_STATE";
	private static final String NOTIFY_STATE = "NOTIFY_STATE";
	private static final String KAKAOTALK_MESSAGE = "KAKAOTALK_MESSAGE";
	private static final String BANNER = "BANNER";
	private static final String BANNER_URL = "BANNER_URL";
	private static final String NOTI_URL = "NOTI_URL";
	private static final String USER_TOKEN = "USER_TOKEN";
	private static final String STORE_VERSION = "STORE_VERSION";
	private static final String TIME_DEVIATION = "TIME_DEVIATION";
	private static final String C2DM_SEND_ID = "C2DM_SEND_ID";
	private static final String C2DM_REGISTER_ID = "C2DM_REGISTER_ID";
	private static final String SECURITY_KEY = "SECURITY_KEY";
	private static final String MY_PHONE = "MY_PHONE";
	/** LocationCategory 가 이 두 키의 변경을 듣는다. */
	private static final String LOCATION_LATITUDE = "LOCATIONLATITUDE";
	private static final String LOCATION_LONGITUDE = "LOCATIONLONGITUDE";

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static DaeriyaSharedPrefHelper instance;

	/**
	 * Public, so callers can read the file directly or register change listeners on it.
	 */
	public final SharedPreferences prefs;

	private DaeriyaSharedPrefHelper(Context context) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so threads racing on first use still share one instance. Keeping the
	 * application context means no Activity is held by the singleton.
	 */
	public static synchronized DaeriyaSharedPrefHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DaeriyaSharedPrefHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Defaults to true when unset. The other boolean keys (JOINED, NOTICE_STATE, NOTIFY_STATE,
	 * C2DM_SEND_ID) default to false.
	 */
	public boolean isAuthority() { return prefs.getBoolean(AUTHORITY, true); }
	public void setAuthority(boolean value) { prefs.edit().putBoolean(AUTHORITY, value).commit(); }

	public boolean getJoined() { return prefs.getBoolean(JOINED, false); }
	public void setJoined(boolean value) { prefs.edit().putBoolean(JOINED, value).commit(); }

	/**
	 * Every int key here defaults to 0 when unset.
	 */
	public int getDirectCall() { return prefs.getInt(DIRECT_CALL, 0); }
	public void setDirectCall(int value) { prefs.edit().putInt(DIRECT_CALL, value).commit(); }

	public int getDirectVer() { return prefs.getInt(DIRECT_VER, 0); }
	public void setDirectVer(int value) { prefs.edit().putInt(DIRECT_VER, value).commit(); }

	public int getNoticeVer() { return prefs.getInt(NOTICE_VER, 0); }
	public void setNoticeVer(int value) { prefs.edit().putInt(NOTICE_VER, value).commit(); }

	public boolean getNoticeState() { return prefs.getBoolean(NOTICE_STATE, false); }
	public void setNoticeState(boolean value) { prefs.edit().putBoolean(NOTICE_STATE, value).commit(); }

	public boolean getNotifyState() { return prefs.getBoolean(NOTIFY_STATE, false); }
	public void setNotifyState(boolean value) { prefs.edit().putBoolean(NOTIFY_STATE, value).commit(); }

	/**
	 * Most String getters default to an empty string. getBannerUrl and getStoreVersion return
	 * null, and the two location getters return "0".
	 */
	public String getKakaotalkMessage() { return prefs.getString(KAKAOTALK_MESSAGE, ""); }
	public void setKakaotalkMessage(String value) { prefs.edit().putString(KAKAOTALK_MESSAGE, value).commit(); }

	/**
	 * BANNER, NOTI_URL and TIME_DEVIATION have setters but no typed getters, so they are read
	 * through prefs.
	 */
	public void setBanner(String value) { prefs.edit().putString(BANNER, value).commit(); }

	public String getBannerUrl() { return prefs.getString(BANNER_URL, null); }
	public void setBannerUrl(String value) { prefs.edit().putString(BANNER_URL, value).commit(); }

	public void setNotiUrl(String value) { prefs.edit().putString(NOTI_URL, value).commit(); }

	public String getUserToken() { return prefs.getString(USER_TOKEN, ""); }
	public void setUserToken(String value) { prefs.edit().putString(USER_TOKEN, value).commit(); }

	public String getStoreVersion() { return prefs.getString(STORE_VERSION, null); }
	public void setStoreVersion(String value) { prefs.edit().putString(STORE_VERSION, value).commit(); }

	public void setTimeDeviation(String value) { prefs.edit().putString(TIME_DEVIATION, value).commit(); }

	/**
	 * Returns a boolean flag, false when unset.
	 */
	public boolean getC2DMSendId() { return prefs.getBoolean(C2DM_SEND_ID, false); }
	public void setC2DMSendId(boolean value) { prefs.edit().putBoolean(C2DM_SEND_ID, value).commit(); }

	public String getC2DMRegisterId() { return prefs.getString(C2DM_REGISTER_ID, ""); }
	public void setC2DMRegisterId(String value) { prefs.edit().putString(C2DM_REGISTER_ID, value).commit(); }

	public String getSecurityKey() { return prefs.getString(SECURITY_KEY, ""); }
	public void setSecurityKey(String value) { prefs.edit().putString(SECURITY_KEY, value).commit(); }

	public String getMyPhone() { return prefs.getString(MY_PHONE, ""); }
	public void setMyPhone(String value) { prefs.edit().putString(MY_PHONE, value).commit(); }

	/**
	 * One stored position: the String pair (getLocationlat/lot) and the double pair
	 * (getLocationLat/Lon) read and write the same two keys.
	 */
	public String getLocationlat() { return prefs.getString(LOCATION_LATITUDE, "0"); }
	/**
	 * Each setter writes one key in its own commit, so updating a position fires a change listener
	 * once per key.
	 */
	public void setLocationlat(String value) { prefs.edit().putString(LOCATION_LATITUDE, value).commit(); }

	public String getLocationlot() { return prefs.getString(LOCATION_LONGITUDE, "0"); }
	public void setLocationlot(String value) { prefs.edit().putString(LOCATION_LONGITUDE, value).commit(); }

	/**
	 * Parses the stored string. An unset key gives "0", which parses to 0.0. Text that is not a
	 * number throws NumberFormatException.
	 */
	public double getLocationLat() { return Double.parseDouble(getLocationlat()); }
	/**
	 * String.valueOf keeps full double precision, so 37.5665 is stored as "37.5665" and reads back
	 * equal.
	 */
	public void setLocationLat(double value) { setLocationlat(String.valueOf(value)); }

	public double getLocationLon() { return Double.parseDouble(getLocationlot()); }
	public void setLocationLon(double value) { setLocationlot(String.valueOf(value)); }
}
