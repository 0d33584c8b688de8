/*
 * Drives LocationListActivity under Robolectric: every test first runs IntroActivity, stores a
 * position, then opens the list with the group, child and title extras that other screens pass.
 * Rows are read through the list adapter. Paging is triggered by calling the list's scroll
 * listener by hand. The tests click the sub-category bar, row buttons and drawer, and check the
 * intents the screen starts. The stores field is shared state: list() and the drawer test point it
 * at the newest screen's list, and store() and scrollToEnd() read it, so those helpers only work
 * after one of these has run.
 */
package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.vo.LocationListDataVO;

public class LocationListActivityTest extends AppTestCase {

	/**
	 * Always refers to the list of the screen opened last, because list() reassigns it each time
	 * it starts a screen.
	 */
	private ListView stores;

	/** The app's start: IntroActivity stores INIT (sub-categories) and the image loader; a fix is stored. */
	@Before
	public void startAndFix() {
		start(IntroActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Polls until IntroActivity's static LocationSubList has at least one entry, so no test
		// opens the list before the INIT data has arrived.
		waitUntil("INIT", () -> IntroActivity.LocationSubList != null && IntroActivity.LocationSubList.size() > 0);
		// Latitude and longitude are stored as strings; the third test overwrites both with 0 to
		// show that without a fix the distance label stays empty.
		pref().setLocationlat("36.8151");	// 천안시청
		pref().setLocationlot("127.1139");
	}

	/** As LocationActivity's category button or the drawer opens it. */
	private LocationListActivity list(int group, int child, String title) {
		// The extras pick the category, the sub-category and the header title; list(3, 0, ...)
		// opens the whole category, while list(3, 6, ...) opens sub-category 6, as the second
		// test's wait label states.
		Intent i = new Intent(app, LocationListActivity.class).putExtra("groupPosition", group).putExtra("childPosition", child)
				.putExtra("groupTitle", title);
		LocationListActivity a = start(LocationListActivity.class, i);
		// Reassigned on every call, so helpers that read stores follow the newest screen.
		stores = a.findViewById(R.id.location_listview);
		return a;
	}

	private LocationListDataVO store(int i) {
		// The adapter's items are LocationListDataVO objects, so the cast holds for any index
		// below its count.
		return (LocationListDataVO) stores.getAdapter().getItem(i);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** What the list view reports when the user stops scrolling at the last row. */
	private void scrollToEnd() {
		// The paging listener is reached through ListView's private mOnScrollListener field by
		// reflection, so the test can report a scroll position without a real fling.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(stores, "mOnScrollListener");
		int n = stores.getAdapter().getCount();
		// Reports the last three of n rows as visible; with n = 10 that is first 7, visible 3,
		// total 10, so first + visible equals total. The following idle state is the moment a list
		// normally asks for more.
		l.onScroll(stores, n - 3, 3, n);
		l.onScrollStateChanged(stores, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void listsStoresNearestFirstAndPagesAtTheEnd() {
		LocationListActivity a = list(3, 0, "레스토랑");
		assertEquals("레스토랑", ((TextView) a.findViewById(R.id.location_title_title)).getText().toString());
		// The list fills asynchronously, so the test waits for the first page of 10 stores before
		// reading any row.
		waitUntil("page 1", () -> stores.getAdapter().getCount() == 10);
		View row = stores.getAdapter().getView(0, null, stores);
		assertEquals("불당동 된장찌개", text(row, R.id.location_list_item_title));
		assertEquals("충청남도 천안시 서북구 번영로 140", text(row, R.id.location_list_item_addr));
		assertEquals("0415552307", text(row, R.id.location_list_item_number));
		// The first store lies close enough to the fix stored in startAndFix that its distance
		// reads 0Km.
		assertEquals("0Km", text(row, R.id.location_list_item_distance));
		assertEquals("5 % 적립", text(row, R.id.location_list_item_deposit));
		ImageView image = row.findViewById(R.id.location_list_item_image);
		// The row image arrives asynchronously through the image loader, so its drawable is
		// awaited rather than asserted.
		waitUntil("image", () -> image.getDrawable() != null);

		scrollToEnd();
		// The second page appends two stores to the ten already shown: 10 + 2 = 12.
		waitUntil("page 2", () -> stores.getAdapter().getCount() == 12);
		assertEquals("홍북 한우국밥", store(11).getStore_name());
		// Checks that all 12 rows, across the page boundary, stay ordered nearest first, with each
		// row no farther than the next.
		for (int i = 1; i < 12; i++) {
			assertTrue(Double.parseDouble(store(i - 1).getDistance()) <= Double.parseDouble(store(i).getDistance()));
		}
		scrollToEnd();	// no next page
		// The always-true condition only gives any request started by the second end-of-list
		// report a chance to finish before the count is checked.
		waitUntil("idle", () -> true);
		assertEquals(12, stores.getAdapter().getCount());
	}

	@Test
	public void subCategoryBarSwitchesTheListAndAnEmptyAnswerShowsBackview() {
		// Opening with child 6 preselects that sub-category. The bar has five children: per the
		// inline comment, three labels with separators between them, which is why the clicks below
		// use indexes 0, 2 and 4.
		LocationListActivity a = list(3, 6, "레스토랑");
		LinearLayout bar = a.findViewById(R.id.location_listview_scrollview_area);
		assertEquals(5, bar.getChildCount());	// 전체 | 백반/찌개 | 국밥/해장국
		assertEquals("국밥/해장국", ((TextView) bar.getChildAt(4)).getText().toString());
		waitUntil("sub-category 6", () -> stores.getAdapter().getCount() == 6);
		for (int i = 0; i < 6; i++) {
			// The store name is passed as the failure message, so a mismatch shows which name
			// broke the pattern.
			assertTrue(store(i).getStore_name(), store(i).getStore_name().matches(".*(국밥|해장국)"));
		}
		bar.getChildAt(2).performClick();	// 백반/찌개
		waitUntil("sub-category 5", () -> stores.getAdapter().getCount() == 6 && store(0).getStore_name().equals("불당동 된장찌개"));
		bar.getChildAt(0).performClick();	// 전체
		waitUntil("all", () -> stores.getAdapter().getCount() == 10);
		assertEquals(View.GONE, a.findViewById(R.id.location_backview).getVisibility());
		// Clicking 전체 while it is already selected reloads its first page. The wait ends once the
		// latest dialog has closed, and the count must be 10 again, not 20.
		bar.getChildAt(0).performClick();	// 전체 again: its first page again
		waitUntil("reloaded", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, stores.getAdapter().getCount());

		// Starts a second list screen; stores now points at its list, so the old activity a is no
		// longer read.
		list(1, 2, "일식");	// 돈가스/우동: no store
		// Reached through the new list's root view, because a still refers to the first screen.
		View back = stores.getRootView().findViewById(R.id.location_backview);
		waitUntil("empty", () -> back.getVisibility() == View.VISIBLE);
		assertEquals(0, stores.getAdapter().getCount());
	}

	@Test
	public void rowOpensItsPageMapOrHomepageAndCalls() {
		LocationListActivity a = list(3, 0, "레스토랑");
		waitUntil("stores", () -> stores.getAdapter().getCount() > 0);
		View row = stores.getAdapter().getView(0, null, stores);
		// A row click opens the store's web page, whose URL carries the store id.
		stores.performItemClick(row, 0, 0);
		Intent page = nextStarted();
		assertEquals(LocationWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://www.carpool.example/app/store.php?id=9", page.getStringExtra("WEB_URL"));
		row.findViewById(R.id.location_list_item_map_view).performClick();
		Intent map = nextStarted();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("36.8143,127.1128", map.getStringExtra("location"));
		assertEquals("불당동 된장찌개", map.getStringExtra("store_name"));
		row.findViewById(R.id.location_list_item_call).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:0415552307"), call.getData());

		// Kept so the restaurant adapter can later rebind a view the cafe adapter filled, showing
		// the label is reset on reuse.
		ListAdapter restaurants = stores.getAdapter();
		pref().setLocationlat("0");	// no fix yet: no distance
		pref().setLocationlot("0");
		list(8, 0, "카페");	// category 8: its homepage instead of the map
		waitUntil("cafe", () -> stores.getAdapter().getCount() == 1);
		// Passing the old row as convertView makes the adapter refill an existing view, as it
		// would while scrolling.
		row = stores.getAdapter().getView(0, row, stores);	// rows are reused while scrolling
		assertEquals("홈페이지", text(row, R.id.location_list_item_map_view));
		assertEquals("", text(row, R.id.location_list_item_distance));
		row.findViewById(R.id.location_list_item_map_view).performClick();
		Intent home = nextStarted();
		assertEquals(LocationWebViewActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("https://www.carpool.example/store/20", home.getStringExtra("WEB_URL"));
		assertEquals("불당 로스터리카페", home.getStringExtra("TITLE"));
		// Rebinding the cafe-filled view through the restaurant adapter must set the label back to
		// 지도, not leave 홈페이지.
		assertEquals("지도", text(restaurants.getView(0, row, stores), R.id.location_list_item_map_view));

		// The page presents a certificate that is not trusted: 확인 does not load it anyway.
		WebView web = start(LocationWebViewActivity.class, home).findViewById(R.id.webView);
		List<String> answers = new ArrayList<String>();
		// Calls the web view client's SSL error callback directly, with a handler that records
		// whether proceed or cancel was called.
		shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
			public void proceed() {
				answers.add("proceed");
			}

			public void cancel() {
				answers.add("cancel");
			}
		}, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://www.carpool.example/store/20"));
		// Presses the dialog's positive button, then the main looper runs so any response is
		// delivered before the check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Exactly one answer, cancel, is expected even though the positive button was pressed.
		assertEquals(List.of("cancel"), answers);
	}

	@Test
	public void drawerPickOnTheListReloadsTheSameScreen() throws Exception {
		// Built through an ActivityController so later intents can be delivered to this same
		// instance with newIntent. No childPosition is passed.
		ActivityController<LocationListActivity> c = Robolectric.buildActivity(LocationListActivity.class,
				new Intent(app, LocationListActivity.class).putExtra("groupPosition", 8).putExtra("groupTitle", "카페")).setup();
		LocationListActivity a = c.get();
		stores = a.findViewById(R.id.location_listview);
		waitUntil("cafe", () -> stores.getAdapter().getCount() == 1);
		// The title's menu button opens the drawer; frames(a) then lets the drawer's layout and
		// animation run before its list is used.
		a.findViewById(R.id.location_title_menu).performClick();
		frames(a);
		ExpandableListView menu = a.findViewById(R.id.drawer_menu_list);
		menu.expandGroup(2);
		// Packs group 2, child 1 into a flat list position so the click lands on that child, which
		// the inline comment names.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1)), 0);	// 레스토랑 국밥/해장국
		frames(a);
		Intent pick = nextStarted();
		// The system hands an intent for a singleTop screen that is on top to that screen.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().getActivityInfo(pick.getComponent(), 0).launchMode);
		// Delivers the picked intent to the existing screen instead of starting a new one, as a
		// singleTop screen on top would receive it.
		c.newIntent(pick);
		waitUntil("sub-category 6", () -> stores.getAdapter().getCount() == 6 && store(0).getStore_name().matches(".*(국밥|해장국)"));
		// The header now shows the picked category's title, although the screen was first opened
		// as 카페.
		assertEquals("레스토랑", ((TextView) a.findViewById(R.id.location_title_title)).getText().toString());

		c.newIntent(new Intent(app, LocationListActivity.class).putExtra("groupPosition", 3).putExtra("groupTitle", "레스토랑"));
		waitUntil("category 3", () -> stores.getAdapter().getCount() == 10);
		// Delivering the same category again must reload its first page: the dialog closes and the
		// count stays 10.
		c.newIntent(new Intent(app, LocationListActivity.class).putExtra("groupPosition", 3).putExtra("groupTitle", "레스토랑"));	// the same pick again
		waitUntil("reloaded", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, stores.getAdapter().getCount());
	}
}
