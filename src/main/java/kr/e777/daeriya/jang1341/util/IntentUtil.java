/*
 * Keeps a Context and uses it to place phone calls by starting an ACTION_CALL intent for a tel:
 * URI.
 */
package kr.e777.daeriya.jang1341.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {

	private Context mCtx;

	public IntentUtil(Context context) {
		mCtx = context;
	}

	/**
	 * 전화걸기
	 */
	public void sendTel(String number) {
		// ACTION_CALL dials immediately instead of opening the dialer, and the platform requires
		// the CALL_PHONE permission for it.
		mCtx.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}
}
