/*
 * Reports whether the device has a usable connection by asking the ConnectivityManager for its
 * active network.
 */
package kr.e777.daeriya.jang1341.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * 네트워크에 연결되어 있으면 true
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo returns null, and that counts as
		// disconnected.
		return info != null && info.isConnected();
	}
}
