package kr.e777.daeriya.jang1341;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import kr.e777.daeriya.jang1341.ui.IntroActivity;
import kr.e777.daeriya.jang1341.ui.ServiceAgreeActivity;

/**
 * The README's start command (scripts/start.sh), not a test: the host starts the app from its manifest as
 * a fresh install on a device with the given phone number (-Dstart.phone) and a location fix would, starts
 * each screen the app asks for, and prints what the screen it lands on shows. The first launch asks for the
 * service agreement: that screen is printed, then 동의 is tapped as the person would.
 */
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		setPhone(System.getProperty("start.phone", "01012345678"));
		app.getSharedPreferences("daeriya_pref", Context.MODE_PRIVATE).edit().clear().commit();
		Address address = new Address(Locale.KOREA);
		address.setAdminArea("충청남도");
		address.setAddressLine(0, "대한민국 충청남도 아산시 번영로 224");
		DeviceGeocoder.addresses.add(address);

		Activity screen = Robolectric.buildActivity(IntroActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		long quiet = System.currentTimeMillis();
		while (System.currentTimeMillis() - quiet < 3000) {
			waitUntil("the app", () -> true);
			Intent next = nextStarted();
			if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				quiet = System.currentTimeMillis();
				if (screen instanceof ServiceAgreeActivity) {
					print(screen);
					screen.findViewById(R.id.service_agree_btn01).performClick();
				}
			}
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(36.7898);
			fix.setLongitude(127.0019);
			fix.setAccuracy(10);
			fix.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			Thread.sleep(100);
		}
		print(screen);
	}

	private static void print(Activity screen) {
		StringBuilder out = new StringBuilder("\n===== " + screen.getClass().getSimpleName() + " =====\n");
		texts(screen.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("----- dialog -----\n");
			texts(dialog.getWindow().getDecorView(), out);
		}
		System.out.println(out);
	}

	private static void texts(View view, StringBuilder out) {
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) out.append(shown.toString().trim()).append('\n');
		} else if (view instanceof ImageView && view.getContentDescription() != null) {
			out.append('[').append(view.getContentDescription()).append("]\n");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
