/*
 * Shows update prompts and formats phone numbers for one context. Both prompts go through
 * showUpdate. Its confirm button opens the app's store page, and the caller supplies the cancel
 * action. finish closes the context only when it is an Activity.
 */
package kr.e777.daeriya.jang1341.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.ui.MainActivity;

public class DaeriyaMethod {

	private Context mCtx;

	public DaeriyaMethod(Context context) {
		mCtx = context;
	}

	/**
	 * 새 버전 안내: 업데이트는 마켓으로, 나중에 하면 메인으로 간다.
	 */
	public void VersionUpdate() {
		showUpdate(mCtx.getString(R.string.user_update01), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mCtx.startActivity(new Intent(mCtx, MainActivity.class));
				// Starts the main screen and then closes the current one, so back does not return
				// to the prompt.
				finish();
			}
		});
	}

	/**
	 * 필수 업데이트: 업데이트 없이 닫으면 앱을 끝낸다.
	 */
	public void CoercionUpdate() {
		showUpdate("필수 업데이트가 있습니다.\n업데이트 후 이용해주세요.", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}

	/**
	 * 확인은 마켓으로 가고, 취소는 later 가 정한다.
	 */
	private void showUpdate(String message, DialogInterface.OnClickListener later) {
		// Not cancelable, so back and outside taps do nothing and one of the two buttons must be
		// chosen.
		new AlertDialog.Builder(mCtx).setIcon(R.drawable.ic_launcher)
				.setTitle(" ")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.str_identify, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openMarket();
						finish();
					}
				})
				.setNegativeButton(R.string.str_cancel, later).show();
	}

	/**
	 * 전화번호에 - 를 넣는다. 예) 0415550000 -> 041-555-0000, 01012345678 -> 010-1234-5678
	 */
	public String patternDirectCallNum(String number) {
		if (number == null) return "";
		// Non-digits are dropped first, so 010-1234-5678 and 01012345678 give the same result.
		String num = number.replaceAll("[^0-9]", "");
		// The two-digit 02 prefix is checked before the three-digit rule. For example, 0212345678
		// becomes 02-1234-5678.
		if (num.startsWith("02")) {
			return num.replaceFirst("^(02)(\\d{3,4})(\\d{4})$", "$1-$2-$3");
		} else if (num.length() == 8) {
			return num.replaceFirst("^(\\d{4})(\\d{4})$", "$1-$2");
		}
		// Input that matches no pattern comes back as the bare digits.
		return num.replaceFirst("^(0\\d{2})(\\d{3,4})(\\d{4})$", "$1-$2-$3");
	}

	private void openMarket() {
		mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mCtx.getPackageName())));
	}

	private void finish() {
		if (mCtx instanceof Activity) {
			((Activity) mCtx).finish();
		}
	}
}
