/*
 * Robolectric tests of the choices IntroActivity makes at launch. A known member lands on the main
 * screen with INIT written to the preferences, the database and the static LocationSubList. A
 * newcomer gets the agreement dialog and goes on to join. A newer release prompts an update, and a
 * forced one closes the app. A denied permission closes with a toast, and with no network the
 * screen goes straight to main. Tests change the server through admin(), and the @After reset
 * keeps a release or notice from reaching the next test.
 */
package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.DaeriyaApp;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.db.DaeriyaDbAdapter;

public class IntroActivityTest extends AppTestCase {

	@After
	public void restoreServer() throws Exception {
		admin("{\"action\":\"reset\"}");
	}

	private IntroActivity launch() {
		// Launching with the package's launcher intent also checks that IntroActivity is the
		// launcher entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
	}

	@Test
	public void memberLandsOnMainWithInitStored() throws Exception {
		// Registering the phone on the server first makes the intro treat the user as a member.
		join(phone, "{\"name\":\"김철수\",\"company\":[]}");
		admin("{\"action\":\"notice\",\"text\":\"연말 할인 안내\"}");

		IntroActivity intro = launch();
		assertTrue(intro.getApplication() instanceof DaeriyaApp);
		// The intro finishes itself once it has started the next screen.
		waitUntil("intro to finish", intro::isFinishing);

		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(pref().getJoined());
		assertTrue(pref().getUserToken().length() > 0);
		assertTrue(pref().getDirectVer() > 0);
		// INIT's 36 sub-category rows are kept in the static list that other screens read.
		assertEquals(36, IntroActivity.LocationSubList.size());
		assertTrue(pref().getNoticeState());
		DaeriyaDbAdapter db = new DaeriyaDbAdapter(app).open();
		HashMap<String, Object> notice = db.getNotiContent("notice");
		assertEquals("연말 할인 안내", notice.get("content"));
		// The first direct-call row and the first sponsor are read back from the database.
		assertEquals("0415550000", db.GetDirectData().get(0).get("phone"));
		assertEquals("아산대리운전협회", db.getSponsorData().get(0).getName());
		db.close();
	}

	@Test
	public void newcomerAgreesAndGoesToJoin() {
		IntroActivity intro = launch();
		waitUntil("the agreement dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.msg_add_nominator),
				((TextView) dialog.findViewById(R.id.user_agreement_message)).getText().toString());
		assertFalse(pref().getJoined());

		// content02 opens the terms in the web view and leaves the dialog up; agreement01_btn goes
		// on to join with isCheck set and closes the intro.
		dialog.findViewById(R.id.user_agreement_content02).performClick();
		assertEquals(LocationWebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
		dialog.findViewById(R.id.agreement01_btn).performClick();
		Intent join = nextStarted();
		assertEquals(JoinUsActivity.class.getName(), join.getComponent().getClassName());
		assertTrue(join.getBooleanExtra("isCheck", false));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void newerVersionAsksToUpdateAndForcedUpdateCloses() throws Exception {
		join(phone, "{\"name\":\"김철수\",\"company\":[]}");
		// Release 2 without coercion can be declined: the negative button carries on to the main
		// screen.
		admin("{\"action\":\"release\",\"ver\":2,\"apk_version\":\"1.1\",\"is_coercion\":false}");
		IntroActivity intro = launch();
		waitUntil("the update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.user_update01), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(intro.isFinishing());

		ShadowAlertDialog.reset();
		// With coercion, the negative button still has a label but closes the app and starts
		// nothing.
		admin("{\"action\":\"release\",\"ver\":2,\"is_coercion\":true}");
		intro = launch();
		waitUntil("the forced update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().length() == 0);
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(intro.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void deniedPermissionClosesWithToast() {
		shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
		IntroActivity intro = launch();
		String[] asked = shadowOf(intro).getLastRequestedPermission().requestedPermissions;
		// Eight permissions are asked for. A new int array is all zero, which is
		// PERMISSION_GRANTED, so only index 4 is denied.
		assertEquals(8, asked.length);
		int[] results = new int[8];
		results[4] = PackageManager.PERMISSION_DENIED;
		// A single denied entry is enough for the closing toast.
		intro.onRequestPermissionsResult(1, asked, results);
		assertEquals("권한을 허용해주셔야 합니다.\n앱을 종료합니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void withoutNetworkGoesStraightToMain() {
		// A null active network is what sends the intro straight to the main screen, without
		// asking the server.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch();
		Intent main = nextStarted();
		assertNotNull(main);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		// a first launch has no stored call rows: the main screen still opens and calls the call centre
		MainActivity screen = start(MainActivity.class, main);
		screen.findViewById(R.id.flower_call_btn).performClick();
		// With no stored direct-call rows the flower button only shows a toast.
		assertEquals("서비스 준비중 입니다", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.main_call_btn).performClick();
		// The main call button dials a fixed call-centre number, which needs no INIT.
		assertEquals("tel:0416222222", nextStarted().getDataString());
	}
}
