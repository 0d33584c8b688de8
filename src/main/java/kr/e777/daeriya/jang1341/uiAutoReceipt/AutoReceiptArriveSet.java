/*
 * Lets the user manage one of three saved-destination lists, chosen by the integer "type" extra:
 * recent destinations fetched from the server, and the home address and bookmarks read from the
 * local database mDb. onResume rebuilds the screen each time it is shown, so changes made in
 * AutoReceiptArriveInsert appear on return. Rows are drawn by MyCustomAdapter, whose value objects
 * carry each row's checkbox selection, and the delete and bookmark actions read that selection
 * back from the adapter's list. Deletes pass through a confirmation dialog, then go to the server
 * for recent destinations or to mDb for home and bookmarks, and the adapter's list is pruned in
 * place.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoReceiptArriveSet extends AutoReceiptBase {
	
	/** 최근목적지 설정 **/
	public static final int LATELYDELETE=1001;
	/** 집 설정 **/
	public static final int HOMEUPDATE=1002;
	public static final int HOMEDELETE=1003;
	
	/** 즐겨찾기 **/
	public static final int BOOKMARKINSERT=1004;
	/**
	 * Of these request codes, only HOMEUPDATE and BOOKMARKINSERT are sent by the shown code, as
	 * the "type" extra to AutoReceiptArriveInsert.
	 */
	public static final int BOOKMARKDELETE=1005;
	
	/**
	 * Stays null until a non-empty list has been loaded, and deleteLocation and insertBookMark
	 * treat null as nothing to act on.
	 */
	private MyCustomAdapter dataAdapter = null;
	private ArrayList<AutoReceiptArriveVO> arriveList;
	private ListView arriveSetListview;
	
	private Intent intent;
	
	/**
	 * Which list is shown (LATELY_SET, HOME_SET or BOOKMARK_SET from the base class); it is read
	 * from the intent on every resume and checked again by the adapter and by deleteLocation.
	 */
	private int searchType = 0;
	/**
	 * Dialog kind passed to AutoReceiptCustomConfirmDialog, set just before showDeletePopup: 1 for
	 * recent, 2 for home, 3 for bookmark.
	 */
	private int type = 0; 
	
	/** 뷰 컨트롤 관련 **/
	private LinearLayout homeSetLayer;
	private LinearLayout bookmarkSetLayer;
	private LinearLayout latelySetLayer;
	
	/**
	 * This is the same view as the home_set_update button, so relabelling it switches the button
	 * between insert and update.
	 */
	private TextView homeSetLeftBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates this layout into the base class's stub, so it must come before the findViewById
		// calls for this layout's views.
		setContent(R.layout.auto_receipt_arrive_set_list);
		
		/** 최근목적지 관련 설정(1000) **/
		findViewById(R.id.lately_set_insert).setOnClickListener(this);
		findViewById(R.id.lately_set_delete).setOnClickListener(this);
		
		/** 집 설정 관련(1001) **/
		findViewById(R.id.home_set_update).setOnClickListener(this);
		findViewById(R.id.home_set_delete).setOnClickListener(this);
		
		/** 즐겨찾기 관련(1002) **/
		findViewById(R.id.bookmark_set_insert).setOnClickListener(this);
		findViewById(R.id.bookmark_set_delete).setOnClickListener(this);

		/** Layer **/
		latelySetLayer = (LinearLayout) findViewById(R.id.lately_set_layer);
		homeSetLayer = (LinearLayout) findViewById(R.id.home_set_layer);
		bookmarkSetLayer = (LinearLayout) findViewById(R.id.bookmark_set_layer);
		
		/** 리스트뷰 설정 **/
		arriveSetListview = (ListView) findViewById(R.id.arrive_set_listview);
		
		/** 레프트버튼 설정 **/
		homeSetLeftBtn = (TextView) findViewById(R.id.home_set_update);
		
	}



	@Override
	protected void onResume() {
		super.onResume();
		
		// Without extras no branch runs, and the screen stays empty and untitled.
		if(getIntent().getExtras() != null){
			setInitialize();
		}
		
	}


	private void setInitialize() {
		
		// getInt gives 0 when the key is missing, which matches no branch below, so the title
		// stays "".
		searchType = getIntent().getExtras().getInt("type");

		
		String title = "";
		arriveList = new ArrayList<AutoReceiptArriveVO>();
		if (LATELY_SET == searchType) {
			title = getString(R.string.auto_receipt_latest_destination);
			
			latelySetLayer.setVisibility(View.VISIBLE);
			homeSetLayer.setVisibility(View.GONE);
			bookmarkSetLayer.setVisibility(View.GONE);
			
			// The recent list arrives asynchronously, so arriveList is still empty here; the
			// adapter block below is skipped and GetLatestListAsynkTask installs the adapter
			// later.
			OnGetLatestList();
		}

		else if (HOME_SET == searchType) {
			title = getString(R.string.auto_receipt_at_home);
			
			latelySetLayer.setVisibility(View.GONE);
			homeSetLayer.setVisibility(View.VISIBLE);
			bookmarkSetLayer.setVisibility(View.GONE);

			arriveList = mDb.SelectHome();
			
			if (arriveList == null || arriveList.size() == 0) {
				homeSetLeftBtn.setText(getText(R.string.auto_receipt_insert));
			} else {
				homeSetLeftBtn.setText(getText(R.string.auto_receipt_update));
			}
		}

		else if (BOOKMARK_SET == searchType) {
			title = getString(R.string.auto_receipt_book_mark);
			
			latelySetLayer.setVisibility(View.GONE);
			homeSetLayer.setVisibility(View.GONE);
			bookmarkSetLayer.setVisibility(View.VISIBLE);
			
			arriveList = mDb.SelectBookmark();
		}
		
		/** 값이 있을때 **/
		if (arriveList != null && arriveList.size() > 0) {
			dataAdapter = new MyCustomAdapter(AutoReceiptArriveSet.this,
					R.layout.auto_receipt_arrive_set_text_list, arriveList);
			arriveSetListview.setAdapter(dataAdapter);
			
		}
		
		setTitle(title);		
	}
	
	
	@Override
	public void onClick(View view) {
		// The base onClick runs first and handles the drawer and title-bar ids; the ids below fall
		// through it.
		super.onClick(view);
		
		// Built on every click, but started only by the two cases that add a "type" extra.
		intent =new Intent(mCtx, AutoReceiptArriveInsert.class);
		
		switch (view.getId()) {
		
		
		/** 최근 목적지 설정 관련 **/
		
		//추가(mDB 등록)
		case R.id.lately_set_insert:
			// Although it sits in the recent-destination section, this copies the checked recent
			// items into the local database through insertBookMark.
			insertBookMark();
			break;
		//삭제(Server 삭제)
		case R.id.lately_set_delete: 
			type = 1;
			showDeletePopup();
			
			break;
		
		/** 집 설정 관련 **/
		// 등록 또는 변경
		case R.id.home_set_update:
			
			intent.putExtra("type", HOMEUPDATE);
			startActivity(intent);
			
			break;

		// 삭제(mDB 삭제)
		case R.id.home_set_delete:
			
			type = 2;
			showDeletePopup();
			
			break;
		/** 즐겨찾기 관련 **/
		
		// 추가
		case R.id.bookmark_set_insert:
			
			intent.putExtra("type", BOOKMARKINSERT);
			startActivity(intent);
			
			break;

		// 삭제
		case R.id.bookmark_set_delete:
			
			type = 3;
			showDeletePopup();
			
			break;
		default:
			break;
		}
	}
	
	
	private AutoReceiptCustomConfirmDialog confirmDialog;
	private void showDeletePopup(){
		
		confirmDialog = new AutoReceiptCustomConfirmDialog(mCtx, type, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				deleteLocation();
				confirmDialog.dismiss();
			}	
		});
		
		confirmDialog.show();
	}
	
	/**
	 * 삭제 버튼 클릭시
	 */
	private void deleteLocation(){
		
		if(dataAdapter == null || dataAdapter.getStateList() == null || dataAdapter.getStateList().size() <= 0){
			Toast.makeText(mCtx, getString(R.string.auto_receipt_toast_error_not_delete_item), Toast.LENGTH_LONG).show();
			return ;
		}
		
		ArrayList<AutoReceiptArriveVO> stateList = dataAdapter.getStateList();
		ArrayList<AutoReceiptArriveVO> tempList = new ArrayList<AutoReceiptArriveVO>();
		
		if(stateList.size() == 0){ return; }
		
		AutoReceiptArriveVO state;
		
		String deleteTargets = "";
		for(int i = 0 ; i < stateList.size() ; i++)
		{
			state = stateList.get(i);
			// An unchecked row is kept unless this is the home screen, where rows have no
			// checkbox, so every home row becomes a delete target.
			if(!state.isSelected() && searchType != HOME_SET){
				tempList.add(state);
			}
			else{
				if(deleteTargets.length() == 0){
					// Each id is quoted and comma-joined; for example, if rows with ids 7 and 9
					// are checked, the string becomes "'7','9'".
					deleteTargets += "'" + state.get_id() + "'";
				}
				else{
					deleteTargets += "," + "'" + state.get_id() + "'";
				}
			}
		}
		if(deleteTargets.length() > 0){
			if(searchType == LATELY_SET){
				JSONObject jObj = new JSONObject();
					try {
						// The server receives the same quoted list as a single string under
						// "idArr".
						jObj.put("idArr",deleteTargets);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				OnGetLatestDelete(jObj);
			}else{
				mDb.deleteArrive(deleteTargets);
			}
			
			
			// The shown list (the adapter's own) is rebuilt at once. For recent destinations this
			// does not wait for the server reply, whose handler does nothing.
			stateList.clear();
			stateList.addAll(tempList);
			dataAdapter.notifyDataSetChanged();
			
			/** 집 설정인 경우 레프트 버튼 처리 **/
			if(searchType == HOME_SET){
				// After a home delete tempList is empty, so the button offers insert again.
				homeSetLeftBtn.setText(getText(R.string.auto_receipt_insert));				
			}
		}
		else{
			//삭제될 리스트가 없을때 처리...
			Toast.makeText(mCtx, getString(R.string.auto_receipt_toast_notice_delete_selection), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 즐겨찾기 등록버튼 클릭시
	 */
	private void insertBookMark(){
		
		if(dataAdapter == null || dataAdapter.getStateList() == null || dataAdapter.getStateList().size() <= 0){
			Toast.makeText(mCtx, getString(R.string.auto_receipt_toast_error_not_insert_item), Toast.LENGTH_LONG).show();
			return ;
		}
		
		ArrayList<AutoReceiptArriveVO> stateList = dataAdapter.getStateList();
		
		if(stateList.size() == 0){ return; }
		
		boolean isInserted = false;
		
		AutoReceiptArriveVO state;
		for(int i = 0 ; i < stateList.size() ; i++)
		{
			state = stateList.get(i);
			// Each checked item is stored with arrive_type "2". Selection flags are not cleared
			// afterward, so pressing again stores the same items again.
			if(state.isSelected())
			{
				state.setArrive_type("2");
				// isInserted keeps only the last result: if the first of two checked items inserts
				// and the second fails, no toast appears.
				isInserted = mDb.InsertArrive(state);
			}
		}
		
		if(isInserted){
			Toast.makeText(mCtx, R.string.auto_receipt_bookmark_success, Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * 자동 호출 - 최근 목적지 리스트
	 */
	private void OnGetLatestList() {
		JSONObject jObj = new JSONObject();

		try {
			// The recent list is requested as "AUTO_LOC_LIST" with isShow true, and the reply is
			// handled in GetLatestListAsynkTask.onPostExecute.
			jObj.put("isShow", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequestVO params = DaeriyaUtil.getHttpRequestVO("AUTO_LOC_LIST",jObj, mCtx);
		new GetLatestListAsynkTask(mCtx).execute(params);
	}
	
	/**
	 * 호출 - 최근 목적지 삭 제
	 */
	private void OnGetLatestDelete(JSONObject jobj) {
		HttpRequestVO params = DaeriyaUtil.getHttpRequestVO("AUTO_LOC_DEL",jobj, mCtx);
		new GetLatestDeleteAsynkTask(mCtx).execute(params);
	}
	
	
	/**
	 * 최근 목적지 삭제 Async 
	 */
	private class GetLatestDeleteAsynkTask extends DaeriyaAsyncTask {
		public GetLatestDeleteAsynkTask(Context context) {
			super(context, R.string.str_loading);
			isWaitDialog = false;
		}
		
		@Override
		protected void onPostExecute(JSONObject jsonObject) {

		}
	}
	
	/**
	 * 최근목적지 리스트 Async
	 */
	private class GetLatestListAsynkTask extends DaeriyaAsyncTask {

		public GetLatestListAsynkTask(Context context) {
			super(context, R.string.str_loading);
			isWaitDialog = false;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			AutoReceiptArriveVO arriveVO;
			
			try {
				/** 값이 있을때 **/
				if (jsonObject != null) {
					arriveList = new ArrayList<AutoReceiptArriveVO>();
					JSONObject jObj;
					// Each element must have id, addr_stop, addr_stop_lat and addr_stop_lng. A
					// missing key throws, the throw is caught below, and no adapter is set even if
					// earlier rows parsed.
					JSONArray jArray = jsonObject.getJSONArray("list");

					for (int i = 0; i < jArray.length(); i++) {
						jObj = jArray.getJSONObject(i);
						arriveVO = new AutoReceiptArriveVO();

						arriveVO.set_id(jObj.getInt("id"));
						arriveVO.setAddress(jObj.getString("addr_stop"));
						arriveVO.setLat(jObj.getString("addr_stop_lat"));
						arriveVO.setLng(jObj.getString("addr_stop_lng"));

						arriveList.add(arriveVO);
					}
					
				// An empty reply list leaves the previous adapter in place.
				if (arriveList.size() > 0) {
						dataAdapter = new MyCustomAdapter(
								mCtx,
								R.layout.auto_receipt_arrive_set_text_list,
								arriveList);
						arriveSetListview.setAdapter(dataAdapter);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private class MyCustomAdapter extends ArrayAdapter<AutoReceiptArriveVO> {

		private ArrayList<AutoReceiptArriveVO> stateList;

		public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<AutoReceiptArriveVO> stateList) {
			super(context, textViewResourceId, stateList);
			// It keeps the same list object that ArrayAdapter displays, so the in-place clear and
			// addAll in deleteLocation, followed by notifyDataSetChanged, redraw the rows.
			this.stateList = stateList;
		}

		public ArrayList<AutoReceiptArriveVO> getStateList() {
			return stateList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.auto_receipt_arrive_set_text_list, null);

				holder = new ViewHolder();

				holder.listview_item = (RelativeLayout) convertView.findViewById(R.id.listview_item);
				
				holder.id = (TextView) convertView.findViewById(R.id.arrive_set_id);
				holder.address = (TextView) convertView.findViewById(R.id.arrive_set_address);
				holder.cb = (CheckBox) convertView.findViewById(R.id.arrive_set_cb);
				
				if(searchType == HOME_SET){
				
					holder.cb.setVisibility(View.GONE);
				}

				convertView.setTag(holder);

				// The listener is attached once per inflated row. It takes the checkbox as child 0
				// of the row layout, so the checkbox must stay the first child there; it toggles
				// the box and copies the new state into the value object tagged on it.
				holder.listview_item.setOnClickListener( new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								RelativeLayout rLayer = (RelativeLayout) v;
								CheckBox cb = (CheckBox) rLayer.getChildAt( 0 );
								cb.setChecked(!cb.isChecked());
								AutoReceiptArriveVO _state = (AutoReceiptArriveVO) cb.getTag();
								_state.setSelected(cb.isChecked());

							}
						});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AutoReceiptArriveVO state = getItem(position);
			if (state != null) {
				holder.address.setText(state.getAddress());				
				holder.cb.setText(state.getCb());
				holder.cb.setChecked(state.isSelected());
				// The tag is reset on every bind, so a recycled row toggles the item it now shows,
				// not the one it was inflated for.
				holder.cb.setTag(state);
			}
			return convertView;

		}

		private class ViewHolder {
			RelativeLayout listview_item;
			TextView id;
			TextView address;
			CheckBox cb;
			
		}
	}

}
