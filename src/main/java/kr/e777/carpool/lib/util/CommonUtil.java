/*
 * Static helpers shared by screens: alert and wait dialogs, app version and device phone number
 * lookups, and money and date text formatting.
 */
package kr.e777.carpool.lib.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 공통 유틸
 */
public class CommonUtil {

	/**
	 * 확인 버튼 하나짜리 알림창
	 */
	public static void showAlert(String message, Context context, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.show();
	}

	/**
	 * 문자열 날짜를 format 으로 읽는다. 읽을 수 없으면 현재 시각.
	 */
	public static Calendar getCalendarFromString(String date, String format) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(format).parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	public static int getVersionCode(Context context) {
		try {
			// Returns 0 when the package lookup fails. getVersion returns an empty string in the
			// same case.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 이 기기의 전화번호 (+82 는 0 으로), 없으면 ""
	 */
	public static String getTelephon(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = null;
		try {
			// Reading the line number needs the phone-state permission. Without it, the
			// SecurityException is caught and the method returns an empty string.
			phoneNum = telephonyManager.getLine1Number();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// Every +82 in the string is replaced, so +821012345678 becomes 01012345678.
		return phoneNum == null ? "" : phoneNum.replace("+82", "0");
	}

	public static Dialog createWaitDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Not cancelable, so the back key cannot close it. In JSONNetworkAsyncTask, onFinish is
		// what dismisses it.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 금액에 , 를 붙이고 원 단위를 단다. 예) 12000 -> "12,000원"
	 */
	public static String stringFormat(int amount) {
		// Digit grouping follows the device's default locale.
		return NumberFormat.getInstance().format(amount) + "원";
	}

	/**
	 * 초 단위 시각(예: "1481957400")을 "yyyy-MM-dd HH:mm" 으로. 숫자가 아니면 그대로.
	 */
	public static String stringFromTime(String time) {
		try {
			// The value is in seconds and Date takes milliseconds, so it is multiplied by 1000 as
			// a long. The result is formatted in the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time.trim()) * 1000L));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
