/*
 * Base screen for the auto-receipt activities, supplying a title bar, a navigation drawer and a
 * ViewStub that subclasses fill through setContent. A drawer click only records a choice in
 * drawer_item and starts closing the drawer. onDrawerClosed then acts on the choice by opening
 * AutoReceiptHistory or AutoReceiptArriveSet with a "type" extra, and resets the drawer state.
 * Subclasses that override onClick must call super.onClick, or drawer and title-bar clicks are
 * lost.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.ui.BaseCommonActivity;

public class AutoReceiptBase extends BaseCommonActivity {
	/**
	 * These are the values of the "type" extra that tell a started activity which screen or list
	 * to show.
	 */
	public static final int LATELY_SET=1000;
	public static final int HOME_SET=1001;
	public static final int BOOKMARK_SET=1002;
	public static final int HISTORY=1003;
	
	private ViewStub base_frame;
	
	protected LinearLayout base_title_bar_open;
	private LinearLayout base_title_bar_menu;
	protected LinearLayout drawer_menu_view;
	private LinearLayout drawerDestinationSub;
	private TextView base_title_bar_title;
	
	private ActionBarDrawerToggle dtToggle;
	private boolean drawer_open;
	
	protected DrawerLayout dlDrawer;
	
	private LinearLayout drawerSettingSubLayer;
	
	/**
	 * True means the destination submenu is hidden and the next tap opens it.
	 */
	private boolean check = true;
	/**
	 * The pending drawer choice: -1 for none or cancel, 1 for history, 2 for the submenu toggle,
	 * and 3, 4 and 5 for the recent, home and bookmark lists.
	 */
	private int drawer_item = -1;
	
	private ImageView hiddenView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_receipt_activity_base);
		
		base_frame = (ViewStub) findViewById(R.id.base_frame);
		
		dlDrawer = (DrawerLayout) findViewById(R.id.base_drawer);
		drawer_menu_view = (LinearLayout) findViewById(R.id.base_drawer_linearlayout);
		hiddenView = (ImageView) findViewById(R.id.hiddenView);
		
		base_title_bar_menu = (LinearLayout) findViewById(R.id.base_title_bar_menu);
		base_title_bar_title = (TextView) findViewById(R.id.base_title_bar_title);
		base_title_bar_open = (LinearLayout) findViewById(R.id.base_title_bar_open);
		base_title_bar_menu.setOnClickListener(this);
		base_title_bar_open.setOnClickListener(this);
		
		drawerSettingSubLayer = (LinearLayout) findViewById(R.id.drawer_destination_sub);
		drawerSettingSubLayer.setOnClickListener(this);
		findViewById(R.id.drawer_history).setOnClickListener(this);
		findViewById(R.id.drawer_destination).setOnClickListener(this);
		
		findViewById(R.id.drawer_sub_latest).setOnClickListener(this);
		findViewById(R.id.drawer_sub_home).setOnClickListener(this);
		findViewById(R.id.drawer_sub_book_mark).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		
		dtToggle = new ActionBarDrawerToggle( this, dlDrawer, R.drawable.ic_launcher, R.string.app_name, R.string.app_name) {
			
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				
				drawer_open = false;					
				
				/** 메뉴 이동 시 현재 액티비티를 종료한다 **/
				if(drawer_item > 0 && drawer_item < 6 && drawer_item != 2 && ! (mCtx instanceof AutoReceiptMain)){
					finish();
				}
				
				
				switch (drawer_item) {
				
				case 1:
					Intent historyIntent = new Intent(mCtx, AutoReceiptHistory.class);
					
					historyIntent.putExtra("type", HISTORY);
					startActivity(historyIntent);
					break;
					
				
				/** 최근목적지 설정 **/
				case 3:
					Intent latestIntent = new Intent(mCtx, AutoReceiptArriveSet.class);
					
					latestIntent.putExtra("type", LATELY_SET);
					startActivity(latestIntent);
					break;
				/** 집 설정 **/
				case 4:
					Intent homeIntent = new Intent(mCtx, AutoReceiptArriveSet.class);
					homeIntent.putExtra("type", HOME_SET);
					startActivity(homeIntent);
					break;
				/** 즐겨찾기 **/
				case 5:
					Intent bookmarkIntent = new Intent(mCtx, AutoReceiptArriveSet.class);
					bookmarkIntent.putExtra("type", BOOKMARK_SET);
					startActivity(bookmarkIntent);
					break;
				
				case 99:
					if(dlDrawer != null ){
						dlDrawer.closeDrawer(drawer_menu_view);
					}
					break;
				}
				
				// Clearing the choice and collapsing the submenu here keeps a later close, such as
				// a swipe, from repeating the navigation.
				drawer_item = -1;
				hiddenView.setVisibility(View.GONE);
				drawerSettingSubLayer.setVisibility(View.GONE);
				check = true;
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				drawer_open = true;
				
				hiddenView.setVisibility(View.GONE);
			}		
		};
		
		dlDrawer.setDrawerListener(dtToggle);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(dlDrawer != null ){
			// A screen returned to always shows the drawer closed.
			dlDrawer.closeDrawer(drawer_menu_view);
		}
	}
	
	@Override
	public void onBackPressed() {
		if(dlDrawer.isDrawerOpen(Gravity.START)){
			dlDrawer.closeDrawer(Gravity.START);
		}
		else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void setContent(int layout) {
		// A ViewStub can be inflated only once, so setContent must be called a single time, after
		// super.onCreate has found base_frame.
		base_frame.setLayoutResource(layout);
		base_frame.inflate();
	}
	
	public void setTitle(String title){
		base_title_bar_title.setText(title);
		base_title_bar_title.setVisibility(View.VISIBLE);
		// Once a title is set, the title replaces the open button in the bar.
		base_title_bar_open.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.base_title_bar_menu:
			if(dlDrawer != null ){
				dlDrawer.openDrawer(drawer_menu_view);			
			}
			break;
		case R.id.cancel:
			drawer_item = -1;
			break;
		
		case R.id.drawer_history:
			drawer_item = 1;
			break;
		
		case R.id.drawer_destination:
			drawer_item = 2;
			if(check){
				check = false;
				drawerSettingSubLayer.setVisibility(View.VISIBLE);
			}
			else{
				check = true;
				drawerSettingSubLayer.setVisibility(View.GONE);
			}
			// Returns early, so the drawer stays open while the submenu expands or collapses.
			return;
		case R.id.drawer_sub_latest:
			drawer_item = 3;
			break;
		case R.id.drawer_sub_home:
			drawer_item = 4;
			break;
		case R.id.drawer_sub_book_mark:
			drawer_item = 5;
			break;
		}
		
		// Closing starts the navigation in onDrawerClosed. hiddenView stays visible until that
		// callback hides it.
		if(drawer_open){
			dlDrawer.closeDrawer(drawer_menu_view);
			hiddenView.setVisibility(View.VISIBLE);
		}
	}
}
