/*
 * Robolectric tests of LocationCategory, the store search screen. It lists stores by category and
 * distance from the position stored in the preferences. The tests cover the category spinner, the
 * region search with its candidate picker, the keyword search, paging on scroll, onNewIntent, and
 * a reload once the stored position moves more than five kilometres. open() runs before each test:
 * it stores a position, starts the screen at group 1 and waits for the one-store opening list. The
 * shared fields hold the screen and its widgets.
 */
package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.vo.LocationListDataVO;

public class LocationCategoryTest extends AppTestCase {

	private LocationCategory a;
	private ListView stores;
	private EditText region, keyword;

	/** Opened as the title bar's search (finder01) opens it, at a stored position (천안시청). */
	@Before
	public void open() {
		pref().setLocationlat("36.8151");
		pref().setLocationlot("127.1139");
		a = start(LocationCategory.class, new Intent().putExtra("groupPosition", 1).putExtra("groupTitle", "매장 검색"));
		stores = a.findViewById(R.id.location_listview);
		region = a.findViewById(R.id.location_search);
		keyword = a.findViewById(R.id.keyword_search);
		waitUntil("opening list", () -> stores.getAdapter().getCount() == 1);	// 일식: one store
	}

	/** The region picker (the app's wait dialog is an AlertDialog too). */
	private static AlertDialog picker() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while only the wait dialog is up, so waiting on picker() != null waits for
		// the candidates.
		return d instanceof ProgressDialog ? null : d;
	}

	private LocationListDataVO store(int i) {
		return (LocationListDataVO) stores.getAdapter().getItem(i);
	}

	@Test
	public void regionPickAndKeywordFindStoresNearTheChosenPlace() {
		// The region hint is filled in from the stored position once a lookup answers.
		waitUntil("region hint", () -> "천안시 서북구 불당동".equals(String.valueOf(region.getHint())));
		((Spinner) a.findViewById(R.id.spinner)).setSelection(2, false);	// 레스토랑
		waitUntil("category 3", () -> stores.getAdapter().getCount() == 10 && store(0).getStore_name().equals("불당동 된장찌개"));

		region.setText("천안시 동남구");
		keyword.setText("국밥");
		a.findViewById(R.id.search_location).performClick();
		waitUntil("candidates", () -> picker() != null);
		AlertDialog pick = picker();
		assertArrayEquals(new CharSequence[] {"충청남도 천안시 동남구 대흥로 239", "충청남도 천안시 동남구 만남로 43",
				"충청남도 천안시 동남구 목천읍 독립기념관로 1"}, Shadows.shadowOf(pick).getItems());
		// Choosing a candidate writes its address into the region field and reloads the stores
		// around that place.
		Shadows.shadowOf(pick).clickOnItem(1);
		assertEquals("충청남도 천안시 동남구 만남로 43", region.getText().toString());
		waitUntil("stores near 만남로 43", () -> stores.getAdapter().getCount() == 3 && store(0).getStore_name().equals("터미널 소머리국밥"));
	}

	@Test
	public void emptyOrOneLetterRegionAndOneLetterKeywordAreRefused() {
		// An empty region, a one-letter region and a one-letter keyword are refused with toasts
		// before any request, so no picker appears.
		a.findViewById(R.id.search_location).performClick();
		assertEquals("지역을 입력해주세요", ShadowToast.getTextOfLatestToast());
		region.setText("아");
		a.findViewById(R.id.search_location).performClick();
		assertEquals("지역명을 한글자 이상 입력해주세요", ShadowToast.getTextOfLatestToast());
		keyword.setText("국");
		a.findViewById(R.id.search_string).performClick();
		assertEquals("검색어를 2자 이상 입력해주세요", ShadowToast.getTextOfLatestToast());
		assertNull(picker());

		region.setText("없는동네");
		a.findViewById(R.id.search_location).performClick();
		waitUntil("not found", () -> "지역을 찾을수 없습니다. 다시 시도해 주세요".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(picker());

		// The region search does not check the keyword field, so the one-letter keyword left there
		// is ignored.
		region.setText("배방");	// the one-letter keyword does not stop a region search
		a.findViewById(R.id.search_location).performClick();
		waitUntil("candidates", () -> picker() != null);
		assertArrayEquals(new CharSequence[] {"충청남도 아산시 배방읍 희망로 100"}, Shadows.shadowOf(picker()).getItems());
	}

	@Test
	public void spinnerPickOrKeywordSearchAfterPagingShowsOnlyItsOwnStores() {
		Spinner spinner = a.findViewById(R.id.spinner);
		spinner.setSelection(2, false);	// 레스토랑: more than one page
		waitUntil("category 3", () -> stores.getAdapter().getCount() == 10);
		// ListView has no getter for its scroll listener, so the field is read by reflection.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(stores, "mOnScrollListener");
		// First row 7 plus 3 visible rows reaches the 10 loaded rows, and the idle state then asks
		// for the next page.
		l.onScroll(stores, 7, 3, 10);
		l.onScrollStateChanged(stores, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil("category 3's next page", () -> stores.getAdapter().getCount() > 10);
		// Switching category after paging replaces the list, leaving category 5's two stores and
		// none of category 3's pages.
		spinner.setSelection(4, false);	// 치킨
		waitUntil("category 5 alone", () -> stores.getAdapter().getCount() == 2);
		assertEquals(Set.of("배방 바삭치킨", "신부동 양념통닭"), Set.of(store(0).getStore_name(), store(1).getStore_name()));

		spinner.setSelection(2, false);	// a keyword search after paging: its own results alone
		waitUntil("category 3 again", () -> stores.getAdapter().getCount() == 10);
		l.onScroll(stores, 7, 3, 10);
		l.onScrollStateChanged(stores, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Waiting for the wait dialog to close makes sure the page request is done before the
		// keyword search starts.
		waitUntil("next page", () -> !ShadowDialog.getLatestDialog().isShowing());
		keyword.setText("국밥");
		a.findViewById(R.id.search_string).performClick();
		waitUntil("국밥 alone", () -> stores.getAdapter().getCount() == 3);
	}

	@Test
	public void aNewIntentForTheSameCategoryShowsItsFirstPageAgain() {
		// This singleTop screen is handed the intents that open it while it is on top.
		Intent restaurants = new Intent().putExtra("groupPosition", 3).putExtra("groupTitle", "레스토랑");
		// Each call gets its own copy of the intent; the second, for the same category, reloads
		// page one instead of appending, so the count stays 10.
		a.onNewIntent(new Intent(restaurants));
		waitUntil("category 3", () -> stores.getAdapter().getCount() == 10);
		a.onNewIntent(new Intent(restaurants));
		waitUntil("reloaded", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, stores.getAdapter().getCount());
		assertEquals("불당동 된장찌개", store(0).getStore_name());
	}

	@Test
	public void storedPositionMovedMoreThanFiveKmReloads() {
		String far = store(0).getDistance();	// 온양 바다초밥 seen from 천안시청
		System.gc();	// the app's listener must survive a collection
		// About 2.2 km is under the five-kilometre threshold, so the distance shown must not
		// change.
		pref().setLocationlot("127.1300");	// ~2.2 km: the list stays
		pref().setLocationlat("36.8300");
		// A condition that is already true makes this call return without waiting on anything.
		waitUntil("idle", () -> true);
		assertEquals(far, store(0).getDistance());
		pref().setLocationlot("127.0019");	// 아산시청
		pref().setLocationlat("36.7898");
		// The move to the new position triggers a reload, after which the one store lies under 2
		// km away.
		waitUntil("reload", () -> stores.getAdapter().getCount() == 1 && Double.parseDouble(store(0).getDistance()) < 2);
	}
}
