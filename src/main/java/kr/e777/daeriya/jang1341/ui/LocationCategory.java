/*
 * Shows a paged list of stores near a location for a chosen category, and opens a store's page in
 * a web view when its row is tapped. OnGetInitData, actionSearch and onItemSelected each build a
 * GET_FIND_STORE request and run it through GetInitDataAsynkTask, whose reply rows are appended to
 * ListDate behind LocationListAdapter. The shared paging counter decides between replacing the
 * list (page 0) and appending the next page, which is asked for when a scroll stops at the end.
 * GetCoordinateAsyncTask turns typed region text into candidate places for a keyword search.
 * GetAddressAsyncTask writes the stored location's area name into the region field's hint, and a
 * preference listener reloads when the stored coordinates move more than 5000 m.
 */
package kr.e777.daeriya.jang1341.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.e777.carpool.lib.util.CommonUtil;
import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.Constants;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.adapter.LocationListAdapter;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;
import kr.e777.daeriya.jang1341.vo.LocationListDataVO;
import kr.e777.daeriya.jang1341.vo.SearchedLocationVO;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationCategory extends BaseLocationActivity implements View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Built by the first OnGetInitData call and reused after that; GetInitDataAsynkTask dismisses
	 * it when a reply arrives or the request fails.
	 */
	protected Dialog waitDialog_view = null;
	private ListView location_listview;
	private TextView location_backview;
	private EditText  vKeywordSearch;
	private EditText vLocationSearch;
	private RelativeLayout rr;
	// set up Web data
	private ArrayList<LocationListDataVO> ListDate;
	/**
	 * Candidate places from the last region lookup, null until one succeeds; actionSearch and
	 * onItemSelected match the region field's text against their titles to get coordinates.
	 */
	private ArrayList<SearchedLocationVO> findLocation;
	private LocationListAdapter ListAdapter;
	private TextView vMylocation;
	/**
	 * Stored coordinates as read by the last OnGetInitData call; the preference listener measures
	 * how far the new stored point lies from this one.
	 */
	private String LOCATIONLATITUDE;
	private String LOCATIONLONGITUDE;
	/**
	 * True while the list's last row is on screen, kept up to date by onScroll.
	 */
	private boolean lastitemVisibleFlag = false;
	/**
	 * Page index sent to the server; 0 also makes GetInitDataAsynkTask clear the list before the
	 * reply arrives.
	 */
	private int paging = 0;
	/**
	 * Last "isNextPage" value from the server; a scroll to the end only loads more while it is
	 * true.
	 */
	private boolean isNextPage=false;
	private Spinner sp;
	/**
	 * The category pair being shown, first from the launching intent and later from onNewIntent or
	 * the spinner.
	 */
	private int groupPosition;
	private int childPosition;
	private int befor_childPosition = -1;	// no previous pair: the first call asks for page 0
	private int befor_groupPosition;
	private double Latitude;
	private double Longitude;
	private Geocoder geoCoder;
	private ArrayList<String> arraylist;
	private Location lastKnowLocation;
	/**
	 * Counts updates to the two stored coordinate keys, so that the distance check runs once both
	 * are written.
	 */
	private int PreferenceChange=0;
	/** SharedPreferences keeps its listeners only weakly: held here so that it lives as long as the screen. */
	private SharedPreferences.OnSharedPreferenceChangeListener mPrefListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activitylist.add(this);
		setContent(R.layout.activity_location_category);
		setTitle("검 색");
		// The fixed title is replaced at once by the caller's group title.
		setTitle(getIntent().getStringExtra("groupTitle"));
		// Missing extras default to 0.
		groupPosition = getIntent().getIntExtra("groupPosition", 0);
		childPosition = getIntent().getIntExtra("childPosition", 0);
		vMylocation = (TextView) findViewById(R.id.my_location);
		vLocationSearch = (EditText) findViewById(R.id.location_search);
		vKeywordSearch = (EditText) findViewById(R.id.keyword_search);
		location_listview = (ListView) findViewById(R.id.location_listview);
		location_backview = (TextView) findViewById(R.id.location_backview);
		
		// Each of these views is routed to onClick below.
		vLocationSearch.setOnClickListener(this);
		findViewById(R.id.search_location).setOnClickListener(this);
		findViewById(R.id.location_search).setOnClickListener(this);
		findViewById(R.id.search_string).setOnClickListener(this);

		// The keyboard's search action on the region field starts the geocoding lookup; returning
		// false leaves the key's default handling in place.
		vLocationSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							getCoordinate();
						}
						return false;
					}
				});
		
		// The keyboard's search action on the keyword field runs the same search as the search
		// button.
		vKeywordSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							actionSearch();
						}
						return false;
					}
				});
		
		// Spinner entries are categories; entry position + 1 is the cate1 value sent by
		// onItemSelected.
		ArrayAdapter<CharSequence> adapter;
		adapter = ArrayAdapter.createFromResource(this, R.array.drawer_menu,
				R.layout.item_customer_spinner_text);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		sp = (Spinner) findViewById(R.id.spinner);
		sp.setPrompt("목록");
		sp.setAdapter(adapter);
		sp.setSelection(0);
		// Spinner reports its initial selection to this listener once it is laid out, which leads
		// to onItemSelected.
		sp.setOnItemSelectedListener(this);
		location_listview.setOnItemClickListener(this);
		location_listview.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				// Example: firstVisibleItem 10, visibleItemCount 6, totalItemCount 16 gives 16 >=
				// 16, so true; the totalItemCount > 0 test keeps an empty list from counting as
				// scrolled to the end.
				lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
							&& lastitemVisibleFlag
							&& isNextPage) {
						// The pair passed here equals the one stored by the last load, so
						// OnGetInitData raises paging and asks for the next page.
						OnGetInitData(groupPosition,childPosition);
					}
			}
		});

		// set up Web data
		ListDate = new ArrayList<LocationListDataVO>();
		// The adapter reads ListDate directly, so every change to that list is followed by
		// notifyDataSetChanged.
		ListAdapter = new LocationListAdapter(LocationCategory.this, ListDate);
		location_listview.setAdapter(ListAdapter);
		
		// Updates to other keys are ignored; once both coordinate keys have changed, the snapshot
		// from the last load is compared with the new stored point. The counter is reset after
		// each pair.
		pref.prefs.registerOnSharedPreferenceChangeListener(mPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				if("LOCATIONLATITUDE".equals(key)){
					PreferenceChange++;	
				}else if("LOCATIONLONGITUDE".equals(key)){
					PreferenceChange++;	
				}
				if(PreferenceChange==2){
					Location locationA = new Location("point A");
					locationA.setLatitude(Double.parseDouble(LOCATIONLATITUDE));
					locationA.setLongitude(Double.parseDouble(LOCATIONLONGITUDE));
					
					Location locationB = new Location("point B");
					locationB.setLatitude(Double.parseDouble(pref.getLocationlat()));
					locationB.setLongitude(Double.parseDouble(pref.getLocationlot()));
					
					// distanceTo gives metres: a move of 6 km reloads page 0 at the new point,
					// while a move of 3 km keeps the current list.
					if(locationA.distanceTo(locationB)>5000){
						befor_childPosition = -1;	// not the same pair: page 0 again, at the new point
						OnGetInitData(groupPosition,childPosition);
					}
					PreferenceChange=0;
				}
			}
		});
		
		// First load for the intent's category pair, then the reverse lookup that fills the region
		// hint.
		OnGetInitData(groupPosition,childPosition);
		getCoordinateForCenvertToAddr();
	}
	
	@Override
	public void onNewIntent(Intent intent) {

		
		// Only an intent that carries a title and a groupPosition above 0 switches category; any
		// other intent is ignored.
		if (intent.getStringExtra("groupTitle") != null
				&& intent.getIntExtra("groupPosition", 0)>0) {
			
			setTitle(intent.getStringExtra("groupTitle"));
			groupPosition = intent.getIntExtra("groupPosition", 0);
			childPosition = intent.getIntExtra("childPosition", 0);
			intent.getExtras().clear();
			
			befor_childPosition = -1;	// not the next page: page 0 again, even for the same pair
			OnGetInitData(groupPosition,childPosition);
		}
	}

	/**
	 * Same pair as the previous call means the next page, any other pair means page 0. Example:
	 * after (3,2) at page 1, another (3,2) asks for page 2, while (3,4) asks for page 0. Nothing
	 * is sent once the activity is finishing.
	 */
	private void OnGetInitData(int cate1,int cate2) {		
		if(!isFinishing())
		{
			if (befor_groupPosition==cate1&&befor_childPosition==cate2) {
				paging++;
			}else{
				paging = 0;
			}
			befor_groupPosition=cate1;
			befor_childPosition=cate2;
			
			// Snapshot for the preference listener's distance check.
			LOCATIONLATITUDE = pref.getLocationlat();
			LOCATIONLONGITUDE = pref.getLocationlot();
			
			if(waitDialog_view!=null)
			{
				waitDialog_view.show();
			}
			else
			{
				waitDialog_view = CommonUtil.createWaitDialog(LocationCategory.this, getString(R.string.str_loading));
				waitDialog_view.setCancelable(true);
				waitDialog_view.show();
			}			
			
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("lat",pref.getLocationlat());
				jsonData.put("lot",pref.getLocationlot());
				jsonData.put("cate1",cate1);
				jsonData.put("cate2",cate2);
				jsonData.put("paging",paging);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The task constructor clears the list when paging is 0, so paging must be set before
			// the task is built.
			HttpRequestVO data = DaeriyaUtil.getHttpRequestVO("GET_FIND_STORE",jsonData,this);
			new GetInitDataAsynkTask(this).execute(data); 		
		}
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns whatever the activity's own touch handling returns for the event.
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; the switch adds this screen's buttons.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.location_search:
			vLocationSearch.setHint("지역을 입력해주세요");
			break;
		case R.id.search_location:
			// An empty region text or a single character only shows a toast; two or more
			// characters start the geocoding lookup.
			if (vLocationSearch.getText().toString().length() == 0) {
				Toast.makeText(mCtx, "지역을 입력해주세요", Toast.LENGTH_SHORT).show();
				
			} else if (vLocationSearch.getText().toString().length() == 1) {
				Toast.makeText(mCtx, "지역명을 한글자 이상 입력해주세요", Toast.LENGTH_SHORT).show();
				
			} else {
				getCoordinate();
			}
			break;
		case R.id.search_string:
			actionSearch();			
			break;
		}
	}
	
	/**
	 * Always asks for page 0 at the selected spinner category with cate2 0. A single-character
	 * keyword is rejected, while an empty keyword is sent as an empty searchVal.
	 */
	private void actionSearch() {
		paging = 0;
		if (vKeywordSearch.getText().toString().length() == 1) {
			Toast.makeText(mCtx, "검색어를 2자 이상 입력해주세요", Toast.LENGTH_SHORT).show();
		} else {
			String strSearch = vKeywordSearch.getText().toString();
			String selectedLocatioin = vLocationSearch.getText().toString();
			
			String lat = "";
			String lng = "";
			// The region text must equal a candidate title exactly to use that candidate's
			// coordinates; with no match, or no lookup yet, the stored location is used.
			if(findLocation!=null){
				boolean found = false;
				for(int z=0; z<findLocation.size(); z++){
					if(findLocation.get(z).getTitle().equals(selectedLocatioin)){
						lat = findLocation.get(z).getLat();
						lng = findLocation.get(z).getLng();
						found = true;
						break;
					}
				}
				if(!found){
					lat = pref.getLocationlat();
					lng = pref.getLocationlot();
				}
			}else{
				lat = pref.getLocationlat();
				lng = pref.getLocationlot();
			}
			
			
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("lat",lat);
				jsonData.put("lot",lng);
				jsonData.put("cate1",sp.getSelectedItemPosition()+1);
				jsonData.put("cate2",0);
				jsonData.put("paging",paging);
				jsonData.put("searchVal",strSearch);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpRequestVO data = DaeriyaUtil.getHttpRequestVO("GET_FIND_STORE",jsonData,this);
			new GetInitDataAsynkTask(this).execute(data); 
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's position indexes ListDate directly, as the list has no header rows.
		Intent intent = new Intent(mCtx, LocationWebViewActivity.class);
		intent.putExtra("TITLE", mCtx.getString(R.string.webview_title_08));
		intent.putExtra("WEB_URL", ListDate.get(position).getUrl());
		startActivity(intent);
	}

	/**
	 * Every message falls to the default case and is dropped.
	 */
	class SendMassgeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				return;
			}
		}
	}

	/* 비동기 처리 */
	private class GetInitDataAsynkTask extends DaeriyaAsyncTask {

		/**
		 * Built on the UI thread, so clearing the list and hiding the keyboard happen before the
		 * request is sent.
		 */
		public GetInitDataAsynkTask(Context context) {
			super(context, R.string.str_loading);
			// Turns off the base task's own wait flag; the activity's waitDialog_view is used
			// instead.
			isWaitDialog = false;
			
			// A page-0 request drops the old rows at once, so a new search never shows the old
			// results beside the new ones.
			if(paging==0)ListDate.clear();
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  /* 키보드 내리기 */
			mInputMethodManager.hideSoftInputFromWindow(vKeywordSearch.getWindowToken(), 0);
			mInputMethodManager.hideSoftInputFromWindow(vLocationSearch.getWindowToken(), 0);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			// A null reply does nothing here.
			if (jsonObject != null) {
				JSONArray List;
				JSONObject item;
				LocationListDataVO item_vo;
				try {
					// Each entry in "res" becomes one row, and keys that are missing or null leave
					// the row's field unset. Rows are appended, so page 2 follows the rows of
					// pages 0 and 1.
					if (!jsonObject.isNull("res")) {
						List = jsonObject.getJSONArray("res");

						for (int i = 0; i < List.length(); i++) {
							item = List.getJSONObject(i);
							item_vo = new LocationListDataVO();

							if (!item.isNull("geocode"))
								item_vo.setGeocode(item.getString("geocode"));

							if (!item.isNull("cate_02"))								
								item_vo.setCate_02(item.getString("cate_02"));							

							if (!item.isNull("id"))
								item_vo.setId(item.getString("id"));

							if (!item.isNull("cate_01"))
								item_vo.setCate_01(item.getString("cate_01"));
							
							if (!item.isNull("memo"))
								item_vo.setMemo(item.getString("memo"));
						
							if (!item.isNull("app_user_id"))
								item_vo.setApp_user_id(item.getString("app_user_id"));
							
							if (!item.isNull("edit_date"))
								item_vo.setEdit_date(item.getString("edit_date"));
							
							if (!item.isNull("state"))
								item_vo.setState(item.getString("state"));
							
							if (!item.isNull("addr"))								
								item_vo.setAddr(item.getString("addr"));							

							if (!item.isNull("reg_date"))
								item_vo.setReg_date(item.getString("reg_date"));

							if (!item.isNull("store_name"))
								item_vo.setStore_name(item.getString("store_name"));
							
							if (!item.isNull("store_number"))
								item_vo.setStore_number(item.getString("store_number"));
						
							if (!item.isNull("path"))
								item_vo.setPath(item.getString("path"));
							
							if (!item.isNull("url"))
								item_vo.setUrl(item.getString("url"));
							
							if (!item.isNull("deposit"))
								item_vo.setDeposit(item.getString("deposit"));							

							// "won" and "percent" are shown as text from string resources; any
							// other value is shown as sent.
							if (!item.isNull("deposit_type"))
								
								if(item.getString("deposit_type").equals("won"))
									item_vo.setDeposit_type(getString(R.string.location_list_deposit_type1));
								else if(item.getString("deposit_type").equals("percent"))
									item_vo.setDeposit_type(getString(R.string.location_list_deposit_type2));
								else
									item_vo.setDeposit_type(item.getString("deposit_type"));
						
							if (!item.isNull("homepage"))
								item_vo.setHomepage(item.getString("homepage"));
							
							if (!item.isNull("distance"))
								item_vo.setDistance(item.getString("distance"));
							
							if (!item.isNull("menu"))
								item_vo.setMenu(item.getString("menu"));

							ListDate.add(item_vo);

						}

						location_backview.setVisibility(View.GONE);
						ListAdapter.notifyDataSetChanged();
					} else {
						// With no "res", only a page-0 request empties the list and shows the
						// empty-state view; a later page keeps the rows already shown.
						if (ListAdapter != null) {
							
							if(paging==0){
								ListDate.clear();
								ListAdapter.notifyDataSetChanged();	
								location_backview.setVisibility(View.VISIBLE);
								Toast.makeText(mCtx, "해당 지역의 자료가 존재 하지 않습니다", Toast.LENGTH_LONG).show();
							}							
						} else {
							location_backview.setVisibility(View.VISIBLE);
						}
					}
					
					// A reply without this key keeps the previous value.
					if (!jsonObject.isNull("isNextPage"))
						isNextPage = jsonObject.getBoolean("isNextPage");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also reached after a JSONException, because the catch sits inside this block.
				waitDialog_view.dismiss();
			}
		}
		
		@Override
		protected void onFailure() {
			// The base class's failure handling runs only when pref.getJoined() is false.
			waitDialog_view.dismiss();
			if (!pref.getJoined()) {
				super.onFailure();
			}
		}
	}

	@SuppressLint("NewApi")
	public void getCoordinate() {
		String str = vLocationSearch.getText().toString();

		// Empty text starts no lookup.
		if (str != null && !str.isEmpty()) {
			new GetCoordinateAsyncTask().execute(str);			
		}
	}
	
	@SuppressLint("NewApi")
	public void getCoordinateForCenvertToAddr() {
		// Runs the reverse lookup of the stored coordinates, which sets the region field's hint.
		new GetAddressAsyncTask().execute();			
	}
	
	/**
	 * Picking a category starts a fresh search at the geocoded place, or at the stored location
	 * when no title matches.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		paging = 0;
		// The list now shows this category, so scroll paging goes on with it.
		groupPosition = befor_groupPosition = position + 1;
		// Example: position 2 sends cate1 3; a later scroll calls OnGetInitData(3,0), which
		// matches the pair stored here and asks for page 1.
		childPosition = befor_childPosition = 0;
		String lat = "";
		String lng = "";
		if(findLocation!=null){
			String selectedLocatioin = vLocationSearch.getText().toString();
			boolean found = false;
			for(int z=0; z<findLocation.size(); z++){
				if(findLocation.get(z).getTitle().equals(selectedLocatioin)){
					lat = findLocation.get(z).getLat();
					lng = findLocation.get(z).getLng();
					found = true;
					break;
				}
			}
			if(!found){
				lat = pref.getLocationlat();
				lng = pref.getLocationlot();
			}
		}else{
			lat = pref.getLocationlat();
			lng = pref.getLocationlot();
		}
		
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("lat",lat);
			jsonData.put("lot",lng);
			jsonData.put("cate1", position + 1);
			jsonData.put("cate2",0);
			jsonData.put("paging",paging);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestVO data = DaeriyaUtil.getHttpRequestVO("GET_FIND_STORE",jsonData,this);
		new GetInitDataAsynkTask(this).execute(data); 		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Runs the region lookup off the UI thread and posts the toast or the choice dialog back with
	 * runOnUiThread; onPostExecute adds nothing.
	 */
	private class GetCoordinateAsyncTask extends
			AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
		}

		@Override
		protected Integer doInBackground(final String... params) {
			JSONObject jsonObj;
			JSONObject channelObj;
			String uri="";
			try {
				// The region text is URL-encoded as UTF-8 into the URL format; if encoding fails,
				// uri stays empty.
				uri = String
						.format(Constants.DAUM_COORDINATE,
								URLEncoder.encode(params[0], "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(uri);
			HttpResponse response = null;
			try {
				// A network error leaves response null, so nothing is shown to the user.
				response = client.execute(get);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			HttpEntity resEntity = response != null ? response.getEntity() : null;
			if (resEntity != null) {
				try {
					String sRes = EntityUtils.toString(resEntity);
					jsonObj = new JSONObject(sRes);
					channelObj = jsonObj.getJSONObject("channel");
					
					// "result" gives the number of matches as a string; "0" shows a toast,
					// otherwise that many entries are read from "item".
					if(channelObj.getString("result").equals("0")){
						runOnUiThread(new Runnable() {
							public void run() {
		                        Toast.makeText(mCtx, "지역을 찾을수 없습니다. 다시 시도해 주세요", Toast.LENGTH_LONG).show();
		                    }
						});
					}else{
						JSONArray itemArr = channelObj.getJSONArray("item");	
						if(findLocation==null){
							findLocation = new ArrayList<SearchedLocationVO>(); // 초기화
						}
						else{
							findLocation.clear();
						}
						// Example: a "result" of "3" reads items 0 to 2 into the reused
						// findLocation list.
						for(int i=0; i<Integer.valueOf(channelObj.getString("result")); i++){
							JSONObject partObj = itemArr.getJSONObject(i);
							
							SearchedLocationVO sVO = new SearchedLocationVO(partObj.getString("title"), partObj.getString("lat"), partObj.getString("lng"));
							findLocation.add(sVO);
						}
						
						// Lists the candidate titles with the first one preselected; the dialog
						// can't be cancelled, so the user must pick one.
						runOnUiThread(new Runnable() {
							public void run() {
								final CharSequence[] cs = new CharSequence[findLocation.size()];
								for(int i=0; i<findLocation.size(); i++){
									cs[i] = findLocation.get(i).getTitle();
								}
								
								AlertDialog.Builder alt_bld = new AlertDialog.Builder(mCtx);
								alt_bld.setIcon(R.drawable.ic_launcher);
								alt_bld.setTitle(R.string.msg_location_select);
								alt_bld.setSingleChoiceItems(cs,
										0,
								new DialogInterface.OnClickListener() {
								
								        public void onClick(DialogInterface dialog, int item) {
								        	// Writing the chosen title into the region field lets
								        	// actionSearch's exact title match find this
								        	// candidate's coordinates.
								        	vLocationSearch.setText(findLocation.get(item).getTitle());
								        	actionSearch();
								            dialog.cancel();
								        }
								    });
								
								alt_bld.setCancelable(false);
								AlertDialog alert = alt_bld.create();
								alert.show();
		                    }
						});
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return 0;
		}
	}
	
	/**
	 * Looks up an area name for the stored coordinates; any failure leaves the hint unchanged.
	 */
	private class GetAddressAsyncTask extends
			AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
		}

		@Override
		protected Integer doInBackground(final String... params) {
			JSONObject jsonObj;
			String uri="";
			// The URL format takes longitude first, then latitude.
			uri = String
					.format(Constants.DAUM_COORDINATE_TO_ADDR,
							pref.getLocationlot(),pref.getLocationlat());
			
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(uri);
			HttpResponse response = null;
			try {
				response = client.execute(get);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			HttpEntity resEntity = response != null ? response.getEntity() : null;
			if (resEntity != null) {
				try {
					String sRes = EntityUtils.toString(resEntity);
					jsonObj = new JSONObject(sRes);
					// The hint is "name2" and "name3" joined by a space.
					final String fullName = jsonObj.getString("name2")+" "+jsonObj.getString("name3");
					
					runOnUiThread(new Runnable() {
						public void run() {
							vLocationSearch.setHint(fullName);
	                    }
					});
					return 0;
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return 0;
		}
	}	
}
