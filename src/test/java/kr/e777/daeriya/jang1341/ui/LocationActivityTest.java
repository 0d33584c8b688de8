/*
 * Robolectric tests of the store finder. Buttons on the main screen open MapViewActivity and
 * LocationActivity, which starts LocationService. Each of the finder's 18 category buttons, and
 * the picks in its drawer menu, open LocationListActivity with a group position and title. The
 * list screen's search opens LocationCategory, and its home button closes the store screens. After
 * each drawer action the tests call frames(a) before checking.
 */
package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.LocationService;
import kr.e777.daeriya.jang1341.R;

public class LocationActivityTest extends AppTestCase {

	private Intent started(Class<?> cls) {
		Intent i = nextStarted();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void mainScreenOpensStoreFinderWhoseCategoriesOpenTheirLists() throws Exception {
		MainActivity main = start(MainActivity.class, launchMember());
		main.findViewById(R.id.map_view1).performClick();
		// The map button passes the first direct-call phone as the tel extra.
		assertEquals("0415550000", started(MapViewActivity.class).getStringExtra("tel"));
		main.findViewById(R.id.main_location2).performClick();
		LocationActivity finder = start(LocationActivity.class, started(LocationActivity.class));
		Intent service;
		// Other started services are skipped until LocationService turns up or the queue runs out.
		while ((service = shadowOf(app).getNextStartedService()) != null
				&& !service.getComponent().getClassName().equals(LocationService.class.getName())) {
		}
		assertTrue("LocationService started", service != null);

		String[] titles = app.getResources().getStringArray(R.array.drawer_menu);
		for (int n = 1; n <= 18; n++) {
			// The id is looked up by name: for n = 3 this is location_main_btn03, giving
			// groupPosition 3 and the title titles[2].
			finder.findViewById(app.getResources().getIdentifier(String.format("location_main_btn%02d", n), "id", app.getPackageName()))
					.performClick();
			Intent list = started(LocationListActivity.class);
			assertEquals(n, list.getIntExtra("groupPosition", 0));
			assertEquals(titles[n - 1], list.getStringExtra("groupTitle"));
		}
	}

	@Test
	public void drawerPickOpensItsListWhenTheDrawerCloses() {
		// No INIT kept yet (e.g. the process was restarted on this screen): the screen fetches it itself.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		LocationActivity a = start(LocationActivity.class, new Intent());
		ExpandableListView menu = a.findViewById(R.id.drawer_menu_list);
		a.findViewById(R.id.location_title_menu).performClick();
		frames(a);
		// With no sub-categories known, expanding group 4 opens the whole category 5, which is the
		// group index plus one.
		menu.expandGroup(4);	// before the fetch is back: no sub-categories known, the whole category
		frames(a);
		assertEquals(5, started(LocationListActivity.class).getIntExtra("groupPosition", 0));
		// The default executor is restored before running the held tasks, so later AsyncTasks run
		// normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		background.runAll();
		waitUntil("INIT", () -> IntroActivity.LocationSubList.size() > 0);
		assertEquals(18, menu.getExpandableListAdapter().getGroupCount());
		assertEquals("백반/찌개", ((TextView) menu.getExpandableListAdapter().getChildView(2, 0, false, null, menu)).getText());

		a.findViewById(R.id.location_title_menu).performClick();
		frames(a);
		assertTrue(a.dlDrawer.isDrawerOpen(a.drawer_menu_view));
		a.findViewById(R.id.drawer_menu_close).performClick();	// a plain close opens nothing
		frames(a);
		assertFalse(a.dlDrawer.isDrawerOpen(a.drawer_menu_view));
		assertNull(nextStarted());

		a.findViewById(R.id.location_title_menu).performClick();
		frames(a);
		menu.expandGroup(2);
		// The child at (2, 1) is clicked by its flat position; the intent gets group 3 and the
		// sub-category's id 6, not the index 1.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1)), 0);
		frames(a);
		Intent list = started(LocationListActivity.class);
		assertEquals(3, list.getIntExtra("groupPosition", 0));
		assertEquals(6, list.getIntExtra("childPosition", -1));	// 국밥/해장국's own id
		assertEquals("레스토랑", list.getStringExtra("groupTitle"));

		// A category without sub-categories opens its list as soon as it is expanded.
		IntroActivity.LocationSubList.removeIf((s) -> s.getCate_01_id().equals("2"));
		a = start(LocationActivity.class, new Intent());
		menu = a.findViewById(R.id.drawer_menu_list);
		a.findViewById(R.id.location_title_menu).performClick();
		frames(a);
		menu.expandGroup(1);
		frames(a);
		list = started(LocationListActivity.class);
		assertEquals(2, list.getIntExtra("groupPosition", 0));
		assertEquals(0, list.getIntExtra("childPosition", -1));
		assertEquals("고기·구이", list.getStringExtra("groupTitle"));
	}

	@Test
	public void searchOpensLocationCategoryAndHomeClosesTheStoreScreens() {
		LocationActivity finder = start(LocationActivity.class, new Intent());
		// A list screen for category 3 stacked over the finder.
		LocationListActivity list = start(LocationListActivity.class, new Intent().putExtra("groupPosition", 3).putExtra("groupTitle", "레스토랑"));
		list.findViewById(R.id.finder01).performClick();
		Intent search = started(LocationCategory.class);
		// Search always opens category 1, titled as a store search.
		assertEquals(1, search.getIntExtra("groupPosition", 0));
		assertEquals("매장 검색", search.getStringExtra("groupTitle"));
		list.findViewById(R.id.location_title_home).performClick();
		// Home finishes the finder under the list as well as the list itself.
		assertTrue(finder.isFinishing());
		assertTrue(list.isFinishing());
	}
}
