/*
 * Covers the auto-receipt destination screens. These are the drawer that moves between history and
 * the home, bookmark and recent-destination lists, the insert screen that searches a place and
 * looks up the map centre's address, and the delete screen. Places are stored through the app's
 * local database, and recent destinations come from orders placed on the test server. Helpers
 * drive the drawer, build a list screen by type, confirm delete questions and run a full
 * search-and-save. Two geocoder shadows replace the device lookup: one with no address, and a
 * blocking one defined here. They check that saving refuses an empty address and does not wait on
 * a lookup.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.e777.daeriya.jang1341.DeviceGeocoder;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.db.DaeriyaDbAdapter;

public class AutoReceiptArriveSetTest extends AutoReceiptTestCase {

	/** Opens the drawer, taps the items (the destination item shows its submenu) and lets it close; returns the screen it opened. */
	private Intent drawer(Activity a, int... items) {
		click(a, R.id.base_title_bar_menu);
		// Frames are advanced after opening and again after the taps, so the drawer has settled
		// before items are clicked and before the started screen is read.
		frames(a);
		for (int id : items) {
			click(a, id);
			// The destination item only unfolds its submenu, which is checked at the moment it is
			// tapped.
			if (id == R.id.drawer_destination) assertEquals(View.VISIBLE, a.findViewById(R.id.drawer_destination_sub).getVisibility());
		}
		frames(a);
		// Yields null when the taps started no screen, as with cancel.
		return nextStarted();
	}

	private static ActivityController<AutoReceiptArriveSet> set(int type) {
		// setup takes the screen through creation to resumed and visible, so it loads the list for
		// the given type right away.
		return Robolectric.buildActivity(AutoReceiptArriveSet.class, new Intent().putExtra("type", type)).setup();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.arrive_set_listview);
	}

	/** Confirms the delete question that a delete button asks. */
	private static void confirmDelete(Activity a, int button) {
		click(a, button);
		// The delete button only asks. The question dialog's ok button performs the delete, and
		// idle runs what that click posts.
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();
		idle();
	}

	/** On the insert screen the intent opens: searches, picks the first place, waits for its address and saves. */
	private void save(Intent insert, String search, String address) throws Exception {
		AutoReceiptArriveInsert a = start(AutoReceiptArriveInsert.class, insert);
		// Advancing the main looper 400 ms runs work posted with a delay when the screen opened,
		// before the lookup answer is set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		geocoder(address);
		((EditText) a.findViewById(R.id.arrive_insert_text)).setText(search);
		click(a, R.id.arrive_search);
		waitUntil("places", () -> ShadowDialog.getLatestDialog() instanceof AutoReceiptCustomDialog);
		Dialog places = ShadowDialog.getLatestDialog();
		ListView l = (ListView) places.findViewById(R.id.popup_listview);
		// Clicking row 0 picks the first place found. The map then moves there, and the centre
		// address is looked up and shown.
		l.performItemClick(row(l, 0), 0, 0);
		waitUntil("centre address", () -> text(a, R.id.arrive_insert_addr).contains(address));
		click(a, R.id.arrive_insert);
		assertTrue(a.isFinishing());
	}

	@Test
	public void drawerOpensHistoryAndDestinationScreens() throws Exception {
		AutoReceiptMain main = start(AutoReceiptMain.class, new Intent());
		nextStarted();
		// Opening the submenu and cancelling starts nothing.
		assertNull(drawer(main, R.id.drawer_destination, R.id.cancel));
		Intent i = drawer(main, R.id.drawer_history);
		assertEquals(AutoReceiptHistory.class.getName(), i.getComponent().getClassName());
		assertEquals(AutoReceiptBase.HISTORY, i.getIntExtra("type", 0));
		// The history item passes HISTORY and the submenu's recent item passes LATELY_SET, while
		// the main screen stays open.
		assertEquals(AutoReceiptBase.LATELY_SET, drawer(main, R.id.drawer_destination, R.id.drawer_sub_latest).getIntExtra("type", 0));
		assertFalse(main.isFinishing());

		Activity from = start(AutoReceiptHistory.class, i);
		// From a screen other than main, each submenu choice finishes the current screen and opens
		// the list with its type. The loop chains history to home to bookmarks.
		for (int[] item : new int[][] { { R.id.drawer_sub_home, AutoReceiptBase.HOME_SET }, { R.id.drawer_sub_book_mark, AutoReceiptBase.BOOKMARK_SET } }) {
			i = drawer(from, R.id.drawer_destination, item[0]);
			assertTrue(from.isFinishing());
			assertEquals(AutoReceiptArriveSet.class.getName(), i.getComponent().getClassName());
			assertEquals(item[1], i.getIntExtra("type", 0));
			from = start(AutoReceiptArriveSet.class, i);
		}
	}

	@Test
	public void drawerClosedAfterOnlyOpeningTheSubmenuKeepsTheScreen() {
		AutoReceiptHistory h = start(AutoReceiptHistory.class, new Intent().putExtra("type", AutoReceiptBase.HISTORY));
		drawer(h, R.id.drawer_destination);
		// Back closes the drawer, not the screen, when only the submenu was opened.
		h.onBackPressed();
		frames(h);
		assertFalse(h.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	@Config(shadows = DeviceGeocoder.NoBackend.class)
	public void mapCentreWithoutGeocoderAnswerIsNotSaved() throws Exception {
		AutoReceiptArriveInsert a = start(AutoReceiptArriveInsert.class, new Intent().putExtra("type", AutoReceiptArriveSet.BOOKMARKINSERT));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		geocoder("");
		// Without an address the field stays empty, and saving is refused with a toast while the
		// screen stays open.
		assertEquals("", text(a, R.id.arrive_insert_addr));
		click(a, R.id.arrive_insert);
		assertEquals("위치를 확인해주세요", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	/** The device geocoder, slow while a test holds it (up to 3 s a lookup). */
	@Implements(Geocoder.class)
	public static class SlowGeocoder {
		/**
		 * A zero-count latch lets lookups pass at once. A test swaps in a one-count latch to hold
		 * each lookup for up to 3 s, then counts it down. volatile lets the lookup thread see the
		 * swap.
		 */
		static volatile CountDownLatch held = new CountDownLatch(0);

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			try {
				held.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// A new list is returned each time, so the caller cannot change the shared addresses.
			return new ArrayList<Address>(DeviceGeocoder.addresses);
		}
	}

	@Test
	@Config(shadows = SlowGeocoder.class)
	public void saveDoesNotWaitForMapLookups() throws Exception {
		// The stored location is where the map opens before any search.
		pref().setLocationlat("36.8100");
		pref().setLocationlot("127.1464");
		AutoReceiptArriveInsert a = start(AutoReceiptArriveInsert.class, new Intent().putExtra("type", AutoReceiptArriveSet.BOOKMARKINSERT));
		geocoder("충청남도 천안시 동남구 대흥로 239");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// The first centre lookup must answer before the latch is swapped, so only later lookups
		// are held.
		waitUntil("centre address", () -> text(a, R.id.arrive_insert_addr).contains("대흥로 239"));

		// From here every lookup blocks, and moving the camera starts one for the new centre.
		SlowGeocoder.held = new CountDownLatch(1);
		((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.auto_receipt_arrive_map)).getMap()
				.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.8195, 127.1565), 17));
		idle();
		long t = System.currentTimeMillis();
		click(a, R.id.arrive_insert);
		long took = System.currentTimeMillis() - t;
		SlowGeocoder.held.countDown();
		// The pending lookup may take up to 3 s, yet saving must return within 2 s, so save cannot
		// wait for it. The stored address is the short form, not the raw lookup string.
		assertTrue("saved after " + took + " ms", took < 2000);
		assertEquals("충남 천안시 동남구 대흥동", db().SelectBookmark().get(0).getAddress());
	}

	@Test
	public void recentDestinationsToBookmarksAndDeleted() throws Exception {
		// Two orders on the server make up the recent list. Its adapter is set once the list
		// request answers.
		order("아산시청", "천안역", false);
		order("아산시청", "대전역", false);
		AutoReceiptArriveSet s = set(AutoReceiptBase.LATELY_SET).get();
		waitUntil("recent", () -> list(s).getAdapter() != null);
		assertEquals(2, list(s).getCount());

		// Deleting with nothing selected only shows a toast.
		confirmDelete(s, R.id.lately_set_delete);
		assertEquals("삭제할 항목을 선택해주세요.", ShadowToast.getTextOfLatestToast());
		// Row 1 holds the earlier order's destination. Selecting it and pressing insert copies it
		// into the bookmarks.
		row(list(s), 1).performClick();
		click(s, R.id.lately_set_insert);
		assertEquals("즐겨찾기에 등록되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("천안역", db().SelectBookmark().get(0).getAddress());

		// Deleting the still-selected row leaves one local entry. The server's list drops to one
		// once the delete request has run.
		confirmDelete(s, R.id.lately_set_delete);
		assertEquals(1, list(s).getCount());
		waitUntil("server delete", () -> {
			try {
				// request throws checked exceptions, which the polled lambda cannot, so they are
				// rethrown unchecked.
				return request(phone, "AUTO_LOC_LIST", "{\"isShow\":true}").getJSONArray("list").length() == 1;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void homeKeptOnceAndBookmarksSavedFromSearch() throws Exception {
		ActivityController<AutoReceiptArriveSet> c = set(AutoReceiptBase.HOME_SET);
		AutoReceiptArriveSet s = c.get();
		// The button reads 등록 while no home is stored and 변경 once one is.
		assertEquals("등록", text(s, R.id.home_set_update));
		click(s, R.id.home_set_update);
		save(nextStarted(), "배방읍 희망로", "충청남도 아산시 배방읍 희망로 100");
		assertEquals("집 주소가 등록되었습니다.", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming makes the screen read the database again.
		c.pause().resume();
		assertEquals("변경", text(s, R.id.home_set_update));
		assertEquals("충남 아산시 배방읍", db().SelectHome().get(0).getAddress());

		click(s, R.id.home_set_update);
		// Saving a second home replaces the first, leaving one row with the new address.
		save(nextStarted(), "천안역", "충청남도 천안시 동남구 대흥로 239");
		assertEquals(1, db().SelectHome().size());
		assertEquals("충남 천안시 동남구 대흥동", db().SelectHome().get(0).getAddress());
		c.pause().resume();
		confirmDelete(s, R.id.home_set_delete);
		// SelectHome gives null rather than an empty list when no home is stored.
		assertNull(db().SelectHome());
		assertEquals("등록", text(s, R.id.home_set_update));

		ActivityController<AutoReceiptArriveSet> b = set(AutoReceiptBase.BOOKMARK_SET);
		click(b.get(), R.id.bookmark_set_insert);
		save(nextStarted(), "대전역", "대전광역시 동구 중앙로 215");
		assertEquals("즐겨찾기에 등록되었습니다.", ShadowToast.getTextOfLatestToast());
		b.pause().resume();
		assertEquals(1, list(b.get()).getCount());
		// A bookmark must be selected before the delete button removes it.
		row(list(b.get()), 0).performClick();
		confirmDelete(b.get(), R.id.bookmark_set_delete);
		assertNull(db().SelectBookmark());
	}

	@Test
	public void deleteScreenRemovesTheGivenBookmarksOrTheHome() {
		DaeriyaDbAdapter db = db();
		// Three rows of type 2 read back as bookmarks and one of type 1 as the home.
		for (String type : new String[] {"2", "2", "2", "1"}) {
			AutoReceiptArriveVO v = new AutoReceiptArriveVO();
			v.setAddress("충남 아산시 배방읍");
			v.setLat("36.7945");
			v.setLng("127.1045");
			v.setArrive_type(type);
			db.InsertArrive(v);
		}
		ArrayList<AutoReceiptArriveVO> marks = db.SelectBookmark();
		AutoReceiptArriveDelete cancel = start(AutoReceiptArriveDelete.class, new Intent().putExtra("type", AutoReceiptArriveSet.HOMEDELETE));
		// Cancelling the home delete closes the screen and keeps the home.
		click(cancel, R.id.arrive_delete_cancel);
		assertTrue(cancel.isFinishing());
		assertEquals(1, db.SelectHome().size());

		// The bookmark delete takes a count plus ids del0 to del(cnt − 1) as strings. Removing the
		// first and third bookmarks leaves the second, and the home is untouched.
		AutoReceiptArriveDelete d = start(AutoReceiptArriveDelete.class, new Intent().putExtra("type", AutoReceiptArriveSet.BOOKMARKDELETE).putExtra("cnt", 2)
				.putExtra("del0", String.valueOf(marks.get(0).get_id())).putExtra("del1", String.valueOf(marks.get(2).get_id())));
		click(d, R.id.arrive_delete);
		assertEquals("삭제가 완료되었습니다", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isFinishing());
		assertEquals(1, db.SelectBookmark().size());
		assertEquals(marks.get(1).get_id(), db.SelectBookmark().get(0).get_id());
		assertEquals(1, db.SelectHome().size());

		// The home delete removes only the home.
		click(start(AutoReceiptArriveDelete.class, new Intent().putExtra("type", AutoReceiptArriveSet.HOMEDELETE)), R.id.arrive_delete);
		assertNull(db.SelectHome());
		assertEquals(1, db.SelectBookmark().size());
	}
}
