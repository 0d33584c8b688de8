package kr.e777.daeriya.jang1341;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kr.e777.daeriya.jang1341.ui.BaseActivity;
import kr.e777.daeriya.jang1341.ui.BaseLocationActivity;
import kr.e777.daeriya.jang1341.ui.IntroActivity;
import kr.e777.daeriya.jang1341.ui.MainActivity;
import kr.e777.daeriya.jang1341.util.DaeriyaSharedPrefHelper;

/**
 * A device as the app expects one: every permission granted, a phone number, location on; the stub
 * server (scripts/server.sh) answers for the app's hosts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected DaeriyaApp app;
	protected String phone;

	@Before
	public void device() throws Exception {
		// The app keeps these in statics, which outlive one test's application.
		setStatic(DaeriyaSharedPrefHelper.class, "instance", null);
		setStatic(BaseActivity.class, "pref", null);
		setStatic(BaseActivity.class, "imageDownloader", null);
		IntroActivity.LocationSubList = null;
		BaseLocationActivity.activitylist.clear();
		DeviceGeocoder.addresses.clear();

		app = (DaeriyaApp) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		setPhone(newPhone());
		// This device has given the service agreement; a fresh install is asked first (ServiceAgreeActivityTest).
		pref().setAuthority(false);
	}

	protected void setPhone(String number) {
		phone = number;
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
	}

	/** A number the stub server has not seen in this run. */
	protected static String newPhone() {
		return String.format("010%08d", new Random().nextInt(100000000));
	}

	protected DaeriyaSharedPrefHelper pref() {
		return DaeriyaSharedPrefHelper.getInstance(app);
	}

	/** Runs the main looper until the condition holds (background HTTP calls post their results there). */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what is due on the main looper within the next 100 ms (dialog clicks, posted callbacks). */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** DrawerLayout slides only while drawn: advance a frame and draw, 30 times. */
	protected static void frames(Activity a) {
		View decor = a.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
		idle();
	}

	/** Picks a day, counted from today, in the date picker that the button opens. */
	protected static void pickDate(Activity screen, int button, int daysFromToday) {
		screen.findViewById(button).performClick();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The stub server's back office (what an operator does there), or a plain request to comm.php. */
	protected static JSONObject post(String path, String contentType, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("https://api.carpool.example/" + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			in.transferTo(buf);
		}
		String text = buf.toString("UTF-8").trim();
		return text.isEmpty() ? new JSONObject() : new JSONObject(text);
	}

	/** A request to comm.php in the app's own shape, as the device with that number sends it. */
	protected static JSONObject request(String phone, String code, String data) throws Exception {
		return post("comm.php", "application/x-www-form-urlencoded", "code=" + code + "&company=" + Setting.COMPANY_CODE + "&phone=" + phone
				+ "&token=&data=" + URLEncoder.encode(data, "UTF-8"));
	}

	/** A member who joined earlier. */
	protected static JSONObject join(String phone, String data) throws Exception {
		return request(phone, "JOIN", data);
	}

	/** The app from its launcher: IntroActivity runs INIT and hands a member on; the intent that opens the main screen. */
	protected Intent launchToMain() {
		start(IntroActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Intent[] next = new Intent[1];
		waitUntil("the main screen", () -> (next[0] = nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** This device's member launches the app (INIT fills the direct-call table): the intent that opens the main screen. */
	protected Intent launchMember() throws Exception {
		join(phone, "{\"name\":\"홍길동\"}");
		return launchToMain();
	}

	protected static JSONObject admin(String json) throws Exception {
		return post("admin", "application/json", json);
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
