/*
 * Drives the auto receipt order screen through Robolectric as a person would, from the main screen
 * or started directly. It picks points on the map screen or from the recent and bookmark lists,
 * checks the distance and the fare, and checks the tip limit and the submit refusals. It covers
 * the card dialog's checks against the local card table, orders that the server records, and the
 * removal of location listeners. Each map or list screen is started from the exact intent its
 * caller fired, and its result is handed back with answer(), so a caller is answered only after
 * the screen it opened has finished. Every test relies on the member the base class creates on the
 * server before it runs.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.ui.IntroActivity;
import kr.e777.daeriya.jang1341.ui.MainActivity;

public class AutoReceiptMainTest extends AutoReceiptTestCase {

	/** Picks a point on the map screen that the intent opens and hands it back to the order screen. */
	private void pick(AutoReceiptMain main, Intent mapIntent, String address, double lat, double lng) throws Exception {
		// The map must be started from the intent the order screen fired, because answer() matches
		// the result to that pending request.
		AutoReceiptMap map = start(AutoReceiptMap.class, mapIntent);
		moveMap(map, address, lat, lng);
		click(map, R.id.auto_receipt_map_confirm);
		answer(main, mapIntent, map);
	}

	@Test
	public void cashOrderFromMainScreen() throws Exception {
		// The launcher intent starts the intro screen, which is left to open the main screen on
		// its own.
		start(IntroActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it consumed, since a lambda cannot
		// assign a local variable.
		waitUntil("main screen", () -> (next[0] = nextStarted()) != null && next[0].getComponent().getClassName().equals(MainActivity.class.getName()));
		MainActivity home = start(MainActivity.class, next[0]);
		// Drains any other screens the main screen started, so the next nextStarted() is the one
		// the button click caused.
		while (nextStarted() != null) { }
		click(home, R.id.auto_receipt_btn);
		Intent i = nextStarted();
		assertEquals(AutoReceiptMain.class.getName(), i.getComponent().getClassName());
		AutoReceiptMain main = start(AutoReceiptMain.class, i);

		// The order screen opens the map for the start point by itself, so the first intent it
		// starts is that map, with type START_POINT.
		Intent mapIntent = nextStarted();
		assertEquals(AutoReceiptMain.START_POINT, mapIntent.getIntExtra("type", 0));
		pick(main, mapIntent, "충청남도 아산시 시민로 456", 36.7898, 127.0019);
		assertEquals("충청남도 아산시 시민로 456", text(main, R.id.start_point_text));

		click(main, R.id.search_end_point_btn);
		pick(main, nextStarted(), "충청남도 천안시 동남구 대흥로 239", 36.8100, 127.1464);
		assertEquals("13", text(main, R.id.expectation_distance_text));
		// The fare arrives after the distance and reads "0" until then, so the test waits rather
		// than asserting at once.
		waitUntil("fare", () -> !text(main, R.id.expectation_payment_edit).equals("0"));
		assertEquals("17,000", text(main, R.id.expectation_payment_edit));

		// One press adds 1,000 to the tip, which the server row below reports as tip_pay "1000".
		click(main, R.id.tip_plus);
		click(main, R.id.submit_auto_receipt_btn);
		// A successful submit finishes the order screen and opens the history screen.
		waitUntil("order", () -> main.isFinishing());
		assertEquals(AutoReceiptHistory.class.getName(), nextStarted().getComponent().getClassName());
		// Reads the order back from the server through today's order list, taking its first row.
		JSONObject row = request(phone, "AUTO_ICON_LIST", "{\"find_type\":\"today\"}").getJSONArray("list").getJSONObject(0);
		assertEquals("17000", row.getString("ord_pay"));
		assertEquals("1000", row.getString("tip_pay"));
		assertEquals("0", row.getString("card_yn"));
	}

	/** The map screen's answer for a point, as AutoReceiptMap gives it. */
	private static void point(AutoReceiptMain main, int type, String address, double lat, double lng) {
		// The request code equals the point type, so the result comes back to the order screen
		// under the code it would use itself.
		Intent map = new Intent(main, AutoReceiptMap.class).putExtra("type", type);
		main.startActivityForResult(map, type);
		shadowOf(main).receiveResult(map, type, new Intent().putExtra("location", address).putExtra("lat", lat).putExtra("lng", lng));
		idle();
	}

	/** A row tapped on the list screen the map screen opens, chosen with its select button and handed back through the map. */
	private void choose(AutoReceiptMain main, Intent mapIntent, int listButton, int tap) throws Exception {
		// Three screens are chained: order screen, map, list. They are answered innermost first,
		// because the map's own result exists only after the list has answered it.
		AutoReceiptMap map = start(AutoReceiptMap.class, mapIntent);
		click(map, listButton);
		Intent listIntent = nextStarted();
		AutoReceiptArrive list = start(AutoReceiptArrive.class, listIntent);
		ListView rows = (ListView) list.findViewById(R.id.arrive_listview);
		// The list's adapter is set later, after the saved rows are loaded, so a row can be tapped
		// only once the adapter exists.
		waitUntil("rows", () -> rows.getAdapter() != null);
		// row() lays the list out so that the tapped child view exists.
		row(rows, tap).performClick();
		click(list, R.id.lately_arrive);
		answer(map, listIntent, list);
		answer(main, mapIntent, map);
	}

	@Test
	public void pointsFromRecentDestinationsAndBookmarks() throws Exception {
		// Two server orders give the recent destinations list its rows; row 1 of that list turns
		// out to be the first order's destination.
		order("아산시청", "천안역", false);
		order("아산시청", "대전역", false);
		// The row stored here is the one the bookmark list shows at row 0.
		AutoReceiptArriveVO mark = new AutoReceiptArriveVO();
		mark.setAddress("독립기념관");
		mark.setLat("36.7836");
		mark.setLng("127.2227");
		mark.setArrive_type("2");
		db().InsertArrive(mark);

		AutoReceiptMain main = start(AutoReceiptMain.class, new Intent());
		choose(main, nextStarted(), R.id.auto_receipt_map_latest, 1);
		assertEquals("천안역", text(main, R.id.start_point_text));
		click(main, R.id.search_end_point_btn);
		choose(main, nextStarted(), R.id.auto_receipt_map_bookmark, 0);
		assertEquals("독립기념관", text(main, R.id.end_point_text));
		assertEquals("7", text(main, R.id.expectation_distance_text));
		waitUntil("fare", () -> text(main, R.id.expectation_payment_edit).equals("13,000"));

		// Adding a via point lengthens the estimate from 7 to 8, so the distance is recomputed
		// over start, via and end.
		click(main, R.id.search_middle_point_btn);
		Intent via = nextStarted();
		assertEquals(AutoReceiptMain.MIDDLE_POINT, via.getIntExtra("type", 0));
		pick(main, via, "충청남도 천안시 동남구 만남로 43", 36.8195, 127.1565);
		assertEquals("충청남도 천안시 동남구 만남로 43", text(main, R.id.middle_point_text));
		assertEquals("8", text(main, R.id.expectation_distance_text));
	}

	@Test
	public void quoteTipAndSubmitRules() throws Exception {
		AutoReceiptMain main = start(AutoReceiptMain.class, new Intent());
		// With no points set, submit is refused with a toast and nothing is sent.
		click(main, R.id.submit_auto_receipt_btn);
		assertEquals("출발지와 도착지를 설정해주세요.", ShadowToast.getTextOfLatestToast());

		// Eleven presses of 1,000 would exceed the cap, so the eleventh is refused: the tip stays
		// at 10000 and a toast names the limit.
		for (int i = 0; i < 11; i++) click(main, R.id.tip_plus);
		assertEquals("10000", text(main, R.id.etc_tip));
		assertEquals("팁은 최대 10,000원입니다", ShadowToast.getTextOfLatestToast());

		point(main, AutoReceiptMain.START_POINT, "충청남도 아산시 시민로 456", 36.7898, 127.0019);
		point(main, AutoReceiptMain.END_POINT, "제주특별자치도 제주시 문연로 6", 33.4890, 126.4983);
		// A destination the fare lookup rejects leaves the fare at "0" and is announced with a
		// toast. Submitting after that is refused as well, and the server ends up with no orders.
		waitUntil("refusal", () -> "도착지를 찾을 수 없습니다. 다시 선택해주세요.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(main, R.id.expectation_payment_edit));
		click(main, R.id.submit_auto_receipt_btn);
		assertEquals("출발지/도착지를 다시 선택해주세요", ShadowToast.getTextOfLatestToast());
		assertEquals(0, request(phone, "AUTO_ICON_LIST", "{\"find_type\":\"today\"}").getJSONArray("list").length());
	}

	/**
	 * Two-digit current year for card expiry: YY + 1 is valid, YY - 1 is expired, and YY with the
	 * current month is still accepted.
	 */
	private static final int YY = Calendar.getInstance().get(Calendar.YEAR) % 100;

	/** Opens the card dialog from the order screen: picks saved card n (0: a new one), types the fields given, saves. */
	private static AutoReceiptCard card(AutoReceiptMain main, int saved, boolean consent, String... fields) {
		// Tapping the card payment option opens the dialog, which the screen keeps in its
		// cardDialog field.
		click(main, R.id.payment_type_card);
		AutoReceiptCard d = main.cardDialog;
		((Spinner) d.findViewById(R.id.card_spinner)).setSelection(saved);
		idle();
		// Fields are filled in the order name, number, month, year; passing fewer leaves the rest
		// as they were, e.g. none after picking a saved card.
		int[] ids = { R.id.card_name, R.id.card_number, R.id.card_month, R.id.card_year };
		for (int k = 0; k < fields.length; k++) ((EditText) d.findViewById(ids[k])).setText(fields[k]);
		// Consent is given by tapping the checkbox's label here; one test taps the box itself
		// instead.
		if (consent) d.findViewById(R.id.card_check_text).performClick();
		d.findViewById(R.id.card_input).performClick();
		idle();
		return d;
	}

	/**
	 * Card payment counts as chosen when its option's text is drawn in white.
	 */
	private static boolean cardChosen(AutoReceiptMain main) {
		return ((TextView) main.findViewById(R.id.payment_type_card)).getCurrentTextColor() == Color.WHITE;
	}

	@Test
	public void cardOrderKeptUnderServerOrderNumber() throws Exception {
		AutoReceiptMain main = start(AutoReceiptMain.class, new Intent());
		point(main, AutoReceiptMain.START_POINT, "아산시청", 36.7898, 127.0019);
		point(main, AutoReceiptMain.END_POINT, "천안역", 36.8100, 127.1464);
		// A new card typed with dashes closes the dialog, selects card payment and keeps the
		// quoted fare.
		AutoReceiptCard d = card(main, 0, true, "내 카드", "1234-5678-9012-3456", "12", "" + (YY + 1));
		assertFalse(d.isShowing());
		assertTrue(cardChosen(main));
		waitUntil("fare", () -> text(main, R.id.expectation_payment_edit).equals("17,000"));

		click(main, R.id.submit_auto_receipt_btn);
		waitUntil("order", () -> main.isFinishing());
		JSONObject row = request(phone, "AUTO_ICON_LIST", "{\"find_type\":\"today\"}").getJSONArray("list").getJSONObject(0);
		// The server marks the order as paid by card with card_yn "1", against "0" for cash.
		assertEquals("1", row.getString("card_yn"));
		// The card used is kept locally under the order number the server returned, with its
		// dashes removed.
		AutoReceiptOrderVO kept = db().SelectionOrder(row.getString("ord_no"));
		assertEquals("1234567890123456", kept.getCardNumber());
		assertEquals("12", kept.getCardMonth());
	}

	@Test
	public void cardDialogChecksPickAndDelete() throws Exception {
		AutoReceiptMain main = start(AutoReceiptMain.class, new Intent());
		// Saving with every field empty gives the missing-item toast, and cancelling leaves cash
		// selected.
		AutoReceiptCard d = card(main, 0, false);
		assertEquals("누락된 항목이 있습니다. 기입해주세요.", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.card_cancel).performClick();
		idle();
		assertFalse(cardChosen(main));

		// A short number, month 13, a past year and no consent each give their own toast in one
		// save, so showedToast is checked for each message.
		d = card(main, 0, false, "내 카드", "1234-5678", "13", "15");
		for (String t : new String[] { "카드번호가 정상입력되지 않았습니다", "유효하지 않은 월입니다.", "유효하지 않은 년도입니다.", "동의조건에 체크해주세요" })
			assertTrue(t, ShadowToast.showedToast(t));
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		((EditText) d.findViewById(R.id.card_number)).setText("1234-5678-9012-3456");
		((EditText) d.findViewById(R.id.card_month)).setText("" + month);
		((EditText) d.findViewById(R.id.card_year)).setText("" + (YY - 1));
		d.findViewById(R.id.card_check).performClick();
		d.findViewById(R.id.card_input).performClick();
		assertTrue("expired card kept open", d.isShowing());
		assertNull(db().SelectCard());
		((EditText) d.findViewById(R.id.card_year)).setText("" + YY);
		d.findViewById(R.id.card_input).performClick();
		idle();
		assertFalse("card of this month accepted", d.isShowing());
		assertEquals(1, db().SelectCard().size());

		// The same number under another name is refused as a duplicate; card payment is not chosen
		// and still only one card is stored.
		card(main, 0, true, "같은 카드", "1234-5678-9012-3456", "01", "" + (YY + 2));
		assertEquals("중복된 카드번호입니다. \n다시 시도해주세요.", ShadowToast.getTextOfLatestToast());
		assertFalse(cardChosen(main));
		assertEquals(1, db().SelectCard().size());

		// Spinner index 1 is the first saved card: picking it fills its number back with dashes
		// and chooses card payment.
		d = card(main, 1, true);
		assertEquals("1234-5678-9012-3456", ((EditText) d.findViewById(R.id.card_number)).getText().toString());
		assertTrue(cardChosen(main));

		d = card(main, 1, false);
		// Deleting the only saved card empties the card table and drops card payment again.
		d.findViewById(R.id.card_delete).performClick();
		idle();
		assertEquals("카드내역을 삭제하였습니다", ShadowToast.getTextOfLatestToast());
		assertNull(db().SelectCard());
		assertFalse(cardChosen(main));
	}

	@Test
	public void newCardAfterPickingASavedOneIsStored() throws Exception {
		AutoReceiptMain main = start(AutoReceiptMain.class, new Intent());
		card(main, 0, true, "내 카드", "1234-5678-9012-3456", "12", "" + (YY + 1));
		assertEquals(1, db().SelectCard().size());

		click(main, R.id.payment_type_card);
		AutoReceiptCard d = main.cardDialog;
		Spinner spinner = (Spinner) d.findViewById(R.id.card_spinner);
		spinner.setSelection(1);
		idle();
		// Going back to index 0 after picking a saved card must still store the new card rather
		// than treat it as the saved one.
		spinner.setSelection(0);
		idle();
		((EditText) d.findViewById(R.id.card_name)).setText("새 카드");
		((EditText) d.findViewById(R.id.card_number)).setText("1111-2222-3333-4444");
		((EditText) d.findViewById(R.id.card_month)).setText("11");
		((EditText) d.findViewById(R.id.card_year)).setText("" + (YY + 2));
		d.findViewById(R.id.card_check_text).performClick();
		d.findViewById(R.id.card_input).performClick();
		idle();
		assertFalse(d.isShowing());
		assertEquals(2, db().SelectCard().size());
		// The new card is appended after the first, so it sits at index 1 of the stored cards.
		assertEquals("1111-2222-3333-4444", db().SelectCard().get(1).getCardNumber());
	}

	@Test
	public void locationUpdatesEndWithTheScreen() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ActivityController<AutoReceiptMain> c = Robolectric.buildActivity(AutoReceiptMain.class, new Intent()).setup();
		// Setting up the screen registers a location listener.
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		click(c.get(), R.id.cancel_btn);
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		// After cancel finishes the screen and the activity is destroyed, no listener is left
		// registered.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
