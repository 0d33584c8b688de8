/*
 * Exercises MainActivity against server state set up through admin() and join(). It covers the
 * deposit total and badge, turning a location fix into an address, the region picker built from
 * direct-call rows, the update prompt, quitting on back, notice and notify popups, saving a
 * contact before a call, sharing, and the screens each button starts. Each test joins the member
 * identified by phone, starts the main screen through launchToMain() or launchMember(), and checks
 * views, stored preferences, dialogs, toasts and the intents returned by nextStarted().
 */
package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.DeviceGeocoder;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.uiAutoReceipt.AutoReceiptMain;
import kr.e777.daeriya.jang1341.uiBarcode.BarcodeGeneration;

public class MainActivityTest extends AppTestCase {

	@After
	public void restoreServer() throws Exception {
		admin("{\"action\":\"reset\"}");
	}

	@Test
	public void showsDepositAndManagerBadge() throws Exception {
		// The company phone is built from 041 followed by characters 3 to 9 of the member's own
		// phone, so it depends on the generated phone; with a company row the manager badge is
		// expected to show.
		join(phone, "{\"name\":\"홍길동\",\"company\":[{\"name\":\"온천식당\",\"phone\":\"041" + phone.substring(3, 10) + "\"}]}");
		admin("{\"action\":\"deposit\",\"phone\":\"" + phone + "\",\"amount\":30000}");
		MainActivity main = start(MainActivity.class, launchToMain());
		TextView total = main.findViewById(R.id.my_total);
		// The amount 30000 appears with a thousands separator and the won suffix, as 30,000원.
		waitUntil("deposit", () -> total.getText().toString().equals("30,000원"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_badge).getVisibility());
		// A plain start with this server state must open no alert dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void locationFixShowsAddress() throws Exception {
		join(phone, "{\"name\":\"홍길동\"}");
		MainActivity main = start(MainActivity.class, launchToMain());
		Address address = new Address(Locale.KOREAN);
		address.setAdminArea("충청남도");
		address.setAddressLine(0, "대한민국 충청남도 아산시 온천대로 1480");
		// The address is queued on DeviceGeocoder before the fix is simulated, so the screen's
		// reverse lookup finds it.
		DeviceGeocoder.addresses.add(address);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(36.7898);
		fix.setLongitude(127.0019);
		fix.setAccuracy(20);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		TextView place = main.findViewById(R.id.my_location1);
		// The shown text starts at the province, without the leading country name that the address
		// line begins with.
		waitUntil("address", () -> place.getText().toString().startsWith("충청남도 아산시 온천대로 1480"));
		assertEquals(36.7898, pref().getLocationLat(), 1e-9);
		// After the fix has been handled, no location listener may stay registered.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void closedBeforeAFixStopsLocationUpdates() throws Exception {
		// setup() runs the screen up to resumed without any fix, and at that point it must be
		// listening for location updates.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launchMember()).setup();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// Closing the screen before any fix arrives must still remove its listener.
		main.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void regionPickerChoiceIsStoredAndCalled() throws Exception {
		// Three call-centre rows, all with service_type 1, each with its own security key.
		admin("{\"action\":\"direct\",\"rows\":[{\"phone\":\"0415550000\",\"name\":\"아산본점\",\"service_type\":\"1\",\"icon_security_key\":\"SKA\"},"
				+ "{\"phone\":\"0415550100\",\"name\":\"천안지점\",\"service_type\":\"1\",\"icon_security_key\":\"SKB\"},"
				+ "{\"phone\":\"0415550200\",\"name\":\"온양지점\",\"service_type\":\"1\",\"icon_security_key\":\"SKC\"}]}");
		join(phone, "{\"name\":\"홍길동\"}");
		MainActivity main = start(MainActivity.class, launchToMain());
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The picker lists all three rows in server order, so item 1 is the second row.
		assertEquals(3, shadowOf(picker).getItems().length);
		assertEquals("천안지점", shadowOf(picker).getItems()[1]);
		shadowOf(picker).clickOnItem(1);
		// Choosing item 1 stores index 1, that row's security key and the member's phone. The call
		// button then dials that row's number.
		assertEquals(1, pref().getDirectCall());
		assertEquals("SKB", pref().getSecurityKey());
		assertEquals(phone, pref().getMyPhone());
		main.findViewById(R.id.main_call_btn).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0415550100", call.getDataString());

		// no flower (3) or taksong (5) row
		main.findViewById(R.id.flower_call_btn).performClick();
		assertEquals("서비스 준비중 입니다", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		main.findViewById(R.id.taksong_call_btn).performClick();
		assertEquals("서비스 준비중 입니다", ShadowToast.getTextOfLatestToast());
		// Neither missing service may start any activity, only the toast.
		assertNull(nextStarted());
	}

	@Test
	public void mainCallKeepsToCallCentreRows() throws Exception {
		// a quick-call row listed first: the first call centre is still the first service_type 1 row
		admin("{\"action\":\"direct\",\"rows\":[{\"phone\":\"0415550002\",\"name\":\"퀵\",\"service_type\":\"2\",\"icon_security_key\":\"SKQ\"},"
				+ "{\"phone\":\"0415550000\",\"name\":\"아산본점\",\"service_type\":\"1\",\"icon_security_key\":\"SKA\"},"
				+ "{\"phone\":\"0415550100\",\"name\":\"천안지점\",\"service_type\":\"1\",\"icon_security_key\":\"SKB\"}]}");
		join(phone, "{\"name\":\"홍길동\"}");
		MainActivity main = start(MainActivity.class, launchToMain());
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Only the two service_type 1 rows reach the picker; the quick row listed first is left
		// out, so item 0 is the first call centre.
		assertEquals(2, shadowOf(picker).getItems().length);
		shadowOf(picker).clickOnItem(0);
		assertEquals("SKA", pref().getSecurityKey());
		main.findViewById(R.id.main_call_btn).performClick();
		assertEquals("tel:0415550000", nextStarted().getDataString());

		// no call centre row: no picker to block the screen, the call button dials the call centre
		admin("{\"action\":\"direct\",\"rows\":[{\"phone\":\"0415550003\",\"name\":\"꽃\",\"service_type\":\"3\",\"icon_security_key\":\"SKF\"}]}");
		ShadowAlertDialog.reset();
		main = start(MainActivity.class, launchToMain());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		main.findViewById(R.id.main_call_btn).performClick();
		// The call button falls back to a number that is not one of the direct rows.
		assertEquals("tel:0416222222", nextStarted().getDataString());
	}

	@Test
	public void newerStoreVersionAsksToUpdate() throws Exception {
		// Publishes a newer release, so starting the main screen should prompt for an update.
		admin("{\"action\":\"release\",\"apk_version\":\"1.1\"}");
		join(phone, "{\"name\":\"홍길동\"}");
		start(MainActivity.class, launchToMain());
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.user_update01), shadowOf(update).getMessage());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's work runs through the main looper, so it is idled before the store
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=kr.e777.daeriya.jang1341", nextStarted().getDataString());
	}

	@Test
	public void backConfirmedClosesEveryScreen() throws Exception {
		join(phone, "{\"name\":\"홍길동\"}");
		MainActivity main = start(MainActivity.class, launchToMain());
		main.findViewById(R.id.main_setting_btn).performClick();
		SettingActivity setting = start(SettingActivity.class, nextStarted());
		// Back is pressed on the main screen while the settings screen is also open.
		main.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.msg_finish), shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The last broadcast carries a type naming killAll, and both screens finishing shows it
		// reaches each open screen.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("kr.e777.daeriya.jang1341/killAll", sent.get(sent.size() - 1).getType());
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void noticePopupUntilDontShowAgain() throws Exception {
		admin("{\"action\":\"notice\",\"text\":\"설 연휴에도 정상 운행합니다.\"}");
		join(phone, "{\"name\":\"홍길동\"}");
		start(MainActivity.class, launchToMain());
		Intent popup = nextStarted();
		assertEquals(CommonNoticeActivity.class.getName(), popup.getComponent().getClassName());
		// Only the notice popup is started; no second screen follows it.
		assertNull(nextStarted());
		CommonNoticeActivity notice = start(CommonNoticeActivity.class, popup);
		assertEquals("제목 : 공지사항", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("설 연휴에도 정상 운행합니다.", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
		// OK without the checkbox leaves the notice pending, so the next start shows it again.
		notice.findViewById(R.id.btn_ok).performClick();
		start(MainActivity.class, launchToMain());
		notice = start(CommonNoticeActivity.class, nextStarted());	// still pending: shown again
		((CheckBox) notice.findViewById(R.id.notify_check)).setChecked(true);
		notice.findViewById(R.id.btn_ok).performClick();
		assertTrue(notice.isFinishing());
		start(MainActivity.class, launchToMain());
		assertNull(nextStarted());

		// a stored push notification (notify state on) opens its popup, whose OK turns it off
		pref().setNotifyState(true);
		// A plain intent, not launchToMain(), is used here; with the notify state on, the main
		// screen opens CommonNotifyActivity.
		start(MainActivity.class, new Intent(app, MainActivity.class));
		CommonNotifyActivity notify = start(CommonNotifyActivity.class, nextStarted());
		notify.findViewById(R.id.btn_ok).performClick();
		assertFalse(pref().getNotifyState());
	}

	@Test
	public void callSavesContactOnceAndDials() throws Exception {
		join(phone, "{\"name\":\"홍길동\"}");
		MainActivity main = start(MainActivity.class, launchToMain());
		// The first call must write the number under the app's contact name before dialling.
		main.findViewById(R.id.main_call_btn).performClick();
		List<ContentProviderOperation> saved = shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
		// The operations' string form is searched for the number and the name, instead of
		// unpacking each operation.
		assertTrue(saved.toString().contains("0415550000"));
		assertTrue(saved.toString().contains(app.getString(R.string.save_phone_name)));
		assertEquals("tel:0415550000", nextStarted().getDataString());

		// once in the address book it is not saved again
		Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "0415550000");
		// The phone lookup now returns a cursor with one row, so the number counts as already
		// saved. close() is overridden to do nothing so the screen can close the cursor after
		// reading it.
		shadowOf(app.getContentResolver()).setCursor(lookup, new BaseCursor() {
			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public void close() {
			}
		});
		main.findViewById(R.id.main_call_btn).performClick();
		// The operations list for the contacts authority is expected to be the same object as
		// after the first call.
		assertSame(saved, shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY));
		assertEquals("tel:0415550000", nextStarted().getDataString());
	}

	@Test
	public void shareFillsKakaoMessageWithPhone() throws Exception {
		join(phone, "{\"name\":\"홍길동\"}");
		MainActivity main = start(MainActivity.class, launchToMain());
		main.findViewById(R.id.kakao_area).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent in EXTRA_INTENT; its text names the member's phone as
		// the recommender.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("대리야\n믿고 타는 대리운전 장대리! 가입할 때 추천인에 " + phone + " 를 입력해주세요.\nhttp://market.android.com/details?id=kr.e777.daeriya.jang1341",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		join(phone, "{\"name\":\"홍길동\"}");
		MainActivity main = start(MainActivity.class, launchToMain());
		main.findViewById(R.id.main_help_btn).performClick();
		Intent help = nextStarted();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		// Help opens the browser with ACTION_VIEW rather than an in-app web view.
		assertEquals("https://www.carpool.example/app/help.php?app_com=jang1341", help.getDataString());

		main.findViewById(R.id.flower_call_btn).performClick();
		assertEquals("0415550003", nextStarted().getStringExtra("flower_num"));
		main.findViewById(R.id.taksong_call_btn).performClick();
		assertEquals("tel:0415550005", nextStarted().getDataString());
		main.findViewById(R.id.btn02).performClick();
		Intent recommend = nextStarted();
		assertEquals(app.getString(R.string.webview_title_07), recommend.getStringExtra("TITLE"));
		// The recommend page's URL ends with the user token read from preferences at assert time.
		assertEquals("https://daeriya.example/app/recommend.php?app_com_id=30000349&token=" + pref().getUserToken(), recommend.getStringExtra("WEB_URL"));
		main.findViewById(R.id.map_view1).performClick();
		assertEquals("0415550000", nextStarted().getStringExtra("tel"));

		// Parallel arrays: clicking buttons[i] must start screens[i]. Both arrays must keep the
		// same length and order.
		int[] buttons = { R.id.main_setting_btn, R.id.auto_receipt_btn, R.id.main_location2, R.id.deposit_cash_btn, R.id.main_my1, R.id.btn01 };
		Class<?>[] screens = { SettingActivity.class, AutoReceiptMain.class, LocationActivity.class, BarcodeGeneration.class,
				WithdrawalActivity.class, MileageActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		// None of the button clicks may open an alert dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
