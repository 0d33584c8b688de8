/*
 * Base for the location screens: a content frame inside a side drawer whose expandable menu lists
 * the drawer_menu groups. Under each group it lists the sub-locations whose category id is the
 * group's position plus one. Sub-locations come from the static list kept by IntroActivity, or,
 * when that is null, from an INIT request whose response fills the same list and the child groups.
 * Taps in the drawer only record a pending group and child; the drawer-closed callback opens
 * LocationListActivity with them and clears them. The same kill broadcast as the other base screen
 * finishes it, and the home button finishes every activity in a shared static list.
 */
package kr.e777.daeriya.jang1341.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.DaeriyaApp;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.adapter.LocationDrawerListAdapter;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaSharedPrefHelper;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;
import kr.e777.daeriya.jang1341.vo.LocationSubListVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseLocationActivity extends Activity implements View.OnClickListener {

	/**
	 * context
	 */
	protected Context mCtx;

	/**
	 * application 객체
	 */
	protected DaeriyaApp mApp;

	/**
	 * 전역변수
	 */
	protected DaeriyaSharedPrefHelper pref;

	private KillReceiver mKillReceiver;


	/**
	 * Group title of the pending selection, passed on as groupTitle.
	 */
	private String drawer_item_title;
	protected LinearLayout drawer_menu_view;
	private ImageView location_title_menu, location_title_home,
			drawer_menu_close;
	private ExpandableListView mListView;
	protected DrawerLayout dlDrawer;
	private ActionBarDrawerToggle dtToggle;
	private LocationDrawerListAdapter ExpandableAdapter;
	private View hiddenView;
	/**
	 * Kept in step by the drawer callbacks and used by the menu and close buttons to choose
	 * between opening and closing.
	 */
	private boolean drawer_open;
	private TextView location_title_title;
	private RelativeLayout location_find01;
	private Intent intent;
	/**
	 * Pending selection: a child's own id from the server, not its list position.
	 */
	private int childPos = 0;
	/**
	 * Pending category id, counted from 1; 0 means there is nothing to open when the drawer
	 * closes.
	 */
	private int groupPos = 0;
	private List<String> mGroupList = null;
	/**
	 * Index g holds the sub-locations of category g+1. It may hold fewer groups than mGroupList,
	 * or none while the INIT request runs.
	 */
	private ArrayList<ArrayList<LocationSubListVO>> mChildList = null;
	private ArrayList<LocationSubListVO> mChildListContent = null;

	/**
	 * Static and shared across screens; the home button finishes each activity in it.
	 */
	public static ArrayList<Activity> activitylist = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_base_location);

		/**init variables*/
		mCtx = this;

		if (mApp == null) {
			mApp = (DaeriyaApp)getApplication();
		}

		hiddenView = (View) findViewById(R.id.hiddenView);


		dlDrawer = (DrawerLayout) findViewById(R.id.base_drawer);
		drawer_menu_view = (LinearLayout) findViewById(R.id.base_drawer_linearlayout);

		if (pref == null) {
			pref = DaeriyaSharedPrefHelper.getInstance(mCtx);
		}


		// The toggle is used only as the drawer listener, to react to opening and closing.
		dtToggle = new ActionBarDrawerToggle(this, dlDrawer,
				R.drawable.ic_launcher, R.string.app_name, R.string.app_name) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				drawer_open = false;
				// Navigation waits for the close. For example, a child with id "12" in category
				// "3" sends childPosition 12 and groupPosition 3.
				if (groupPos > 0) {

					intent = new Intent(BaseLocationActivity.this,
							LocationListActivity.class);
					intent.putExtra("childPosition", childPos);
					intent.putExtra("groupPosition", groupPos);
					intent.putExtra("groupTitle", drawer_item_title);
					startActivity(intent);
				}
				// Cleared on every close, so a later close without a new selection, such as the
				// one in onResume, opens nothing.
				childPos = 0;
				groupPos = 0;
				
				hiddenView.setVisibility(View.GONE);
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

				drawer_open = true;
			}
		};

		dlDrawer.setDrawerListener(dtToggle);

		initData();

	}

	/**
	 * activity에서 데이타 나와야할 경우.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (dlDrawer != null) {

			// Keeps the drawer shut when the screen comes back, for example after returning from
			// an opened list.
			dlDrawer.closeDrawer(drawer_menu_view);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();


		if (mKillReceiver != null) {
			unregisterReceiver(mKillReceiver);
		}
	}

	public void setContent(int layout) {
		// Inflates into base_frame once; a second call would find no stub.
		ViewStub mainLayout = (ViewStub) findViewById(R.id.base_frame);
		mainLayout.setLayoutResource(layout);
		mainLayout.inflate();
	}

	/**
	 * 액티비티별 화면상속
	 */
	protected void initData() {
		try {
			mKillReceiver = new KillReceiver();
			// Same action and type as BaseActivity's receiver, so the main screen's exit broadcast
			// also finishes these screens.
			registerReceiver(
					mKillReceiver,
					IntentFilter.create("kill",
							DaeriyaApp.mPackageName + "/" + "killAll"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These views come from activity_base_location, which onCreate sets before calling here.
		location_title_menu = (ImageView) findViewById(R.id.location_title_menu);
		location_title_home = (ImageView) findViewById(R.id.location_title_home);
		location_title_title = (TextView) findViewById(R.id.location_title_title);
		location_find01 = (RelativeLayout) findViewById(R.id.finder01);
		location_title_menu.setOnClickListener(this);
		location_title_home.setOnClickListener(this);
		location_find01.setOnClickListener(this);

		drawer_menu_close = (ImageView) findViewById(R.id.drawer_menu_close);
		drawer_menu_close.setOnClickListener(this);

		// Drawer menu 초기화----------------------------------------------------------------------------
		mListView = (ExpandableListView) findViewById(R.id.drawer_menu_list);
		mGroupList = new ArrayList<String>();
		mChildList = new ArrayList<ArrayList<LocationSubListVO>>();

		String[] array = getResources().getStringArray(R.array.drawer_menu);
		// Replaces the list above with a fixed-size view of the resource array.
		mGroupList = Arrays.asList(array);

		// Array에서 List형태로 변환

		int id = 1;
		// Cached path: exactly 18 groups, for category ids 1 to 18, each filled by scanning the
		// whole list. Input order therefore does not matter, ids above 18 are left out, and a
		// missing or non-numeric cate_01_id throws.
		if(IntroActivity.LocationSubList != null)
		{
			mChildListContent = new ArrayList<LocationSubListVO>();
			for (int j = id; j <= 18; j++) {
				mChildListContent = new ArrayList<LocationSubListVO>();
				for (int i = 0; i < IntroActivity.LocationSubList.size(); i++) {
					if (Integer.parseInt(IntroActivity.LocationSubList.get(i).getCate_01_id()) == id) {
						mChildListContent.add(IntroActivity.LocationSubList.get(i));
					}
				}
				id++;
				mChildList.add(mChildListContent);
			}
		} else {
			// No cached list: request it, leaving mChildList empty until the response arrives.
			OnGetInitData();
		}


		ExpandableAdapter = new LocationDrawerListAdapter(
				BaseLocationActivity.this, mGroupList, mChildList);

		mListView.setAdapter(ExpandableAdapter); // 리스트뷰에 어댑터 등록
		

		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {

				// Keeps at most one group open.
				for (int i = 0, len = ExpandableAdapter.getGroupCount(); i < len; i++) {
					if (i != groupPosition) {
						mListView.collapseGroup(i);
					}
				}
				// A group without children (or none known yet: the fetch is still running) acts as
				// a direct link. For example, index 2 gives groupPos 3 and childPos 0.
				if (groupPosition >= mChildList.size() || mChildList.get(groupPosition).size() == 0) {

					// Closing the drawer below is what triggers the navigation in onDrawerClosed.
					childPos = 0;
					groupPos = groupPosition + 1;
					drawer_item_title = mGroupList.get(groupPosition);
					if (dlDrawer != null) {
						dlDrawer.closeDrawer(drawer_menu_view);
					}
				}
			}
		});

		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// Both values are parsed from server strings and throw if not numeric. Returning
				// false leaves the click unconsumed.
				childPos = Integer.parseInt(mChildList.get(groupPosition).get(childPosition).getId());
				groupPos = Integer.parseInt(mChildList.get(groupPosition).get(childPosition).getCate_01_id());
				drawer_item_title = mGroupList.get(groupPosition);

				if (dlDrawer != null) {
					dlDrawer.closeDrawer(drawer_menu_view);
				}

				return false;
			}
		});
	}

	/**
	 * 초기 데이타 가져오기
	 */
	private void OnGetInitData() {
		// Builds the INIT request through the shared helper.
		HttpRequestVO data = DaeriyaUtil.getHttpRequestVO("INIT", null,
				mCtx);
		(new GetInitDataAsynkTask(mCtx)).execute(data);

		// Set after execute but before the response is handled on the main thread. The task's
		// items are appended to this list, and later screens take the cached path with whatever it
		// holds by then.
		IntroActivity.LocationSubList = new ArrayList<LocationSubListVO>();
	}

	private class GetInitDataAsynkTask extends DaeriyaAsyncTask {

		public GetInitDataAsynkTask(Context context) {
			// Loads with the str_loading message and clears the parent's isWaitDialog flag.
			super(context, R.string.str_loading);

			isWaitDialog = false;
		}

		protected void onPostExecute(JSONObject result) {

			if (result != null) {
				try {

					// A missing cate_sub adds nothing, and a missing field leaves that item
					// property unset.
					if (!result.isNull("cate_sub")) {
						JSONArray list = result.getJSONArray("cate_sub");
						int listCnt = list.length();
						if (listCnt > 0) {
							for (int i = 0; i < listCnt; i++) {
								LocationSubListVO item = new LocationSubListVO();

								// 배열내 객체 얻기
								JSONObject order = list.getJSONObject(i);
								if (!order.isNull("id")) {
									item.setId(order.getString("id"));
								}
								if (!order.isNull("cate_01_id")) {
									item.setCate_01_id(order.getString("cate_01_id"));
								}
								if (!order.isNull("title")) {
									item.setTitle(order.getString("title"));
								}

								// Appended to the shared static list that other screens reuse.
								IntroActivity.LocationSubList.add(item);
							}
						}
					}

				} catch (JSONException e) {
					// Items parsed before a JSON error are kept and still grouped below.
					e.printStackTrace();
				}


				// Groups are split wherever cate_01_id goes up, with an empty group for each id
				// skipped, so group j-1 holds category j. Items must therefore arrive sorted by
				// category.
				int id = 1;
				mChildListContent = new ArrayList<LocationSubListVO>();

				// For cate_01_id values 1, 1, 3 the groups are [a, b], [], [c]. An item whose id
				// is lower than the current group's stays in that group.
				for (int i = 0; i < IntroActivity.LocationSubList.size(); i++) {
					while (Integer.parseInt(IntroActivity.LocationSubList.get(i).getCate_01_id()) > id) {
						mChildList.add(mChildListContent);
						mChildListContent = new ArrayList<LocationSubListVO>();
						id++;
					}
					mChildListContent.add(IntroActivity.LocationSubList.get(i));
				}
				// Adds the last group; with no items this is a single empty group for category 1.
				mChildList.add(mChildListContent);
			}

		}

		/**
		 * 실패시
		 */
		protected void onFailure() {

			// On a failed load, when the preferences report joined, the main screen opens and this
			// screen closes; otherwise the parent shows its alert.
			if (pref.getJoined()) {
				startActivity(new Intent(mCtx, MainActivity.class));

				finish();
			} else {
				super.onFailure();
			}
		}
	}

	/**
	 * 타이틀 텍스트 새팅
	 */
	public void setTitle(String title) {
		// Sets the custom title bar text, not the window title.
		location_title_title.setText(title);
	}

	/**
	 * 타이틀 텍스트 새팅
	 */
	@Override
	public void setTitle(int title) {
		location_title_title.setText(title);
	}

	public void onClick(View v) {
		// Only the finder01 case uses this intent.
		Intent intent = new Intent();

		switch (v.getId()) {

		case R.id.location_title_menu:
			if (dlDrawer != null) {
				// Toggles by the tracked state rather than asking the drawer.
				if (drawer_open) {

					dlDrawer.closeDrawer(drawer_menu_view);
				} else {

					dlDrawer.openDrawer(drawer_menu_view);
				}
			}
			break;
		case R.id.location_title_home:
			// Finishes every activity in the static list; this screen closes only if it is in the
			// list.
			for (int i = 0; i < activitylist.size(); i++) {
				activitylist.get(i).finish();
			}
			break;
		case R.id.drawer_menu_close:
			// Closes only when the callbacks report the drawer open.
			if (drawer_open) {

				dlDrawer.closeDrawer(drawer_menu_view);
			}

			break;
		case R.id.finder01:


			intent.setClass(mCtx,LocationCategory.class);
			// Opens the category screen fixed to group 1, with its own title.
			intent.putExtra("groupPosition", 1);
			intent.putExtra("groupTitle", getString(R.string.title_activity_location_category));
			mCtx.startActivity(intent);

			break;

		}
	}

	private final class KillReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes on the shared exit broadcast.
			finish();
		}
	}
}
