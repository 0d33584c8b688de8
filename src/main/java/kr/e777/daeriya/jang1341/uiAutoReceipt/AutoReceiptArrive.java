/*
 * Shows a list of destination addresses for automatic receipt and hands the chosen one back to the
 * caller. The "type" extra picks the source: recent destinations come from a server request, and
 * bookmarks come from the local database. The list is drawn by an inner adapter that keeps one
 * checked flag per row. Confirming returns the checked row's address, lat and lng as result
 * extras, with the search type as the result code.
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

/**
 * 자동접수 도착지 선택 리스트
 * 
 */
public class AutoReceiptArrive extends AutoReceiptBase {
	/**
	 * Holds the "type" extra. It picks the data source and title, it decides whether checkboxes
	 * are hidden, and it is reused as the result code.
	 */
	private int searchType = 0;
	
	private ListView mList;
	/**
	 * Set from the bookmark query, or rebuilt from the server response. The adapter reads this
	 * same list.
	 */
	private ArrayList<AutoReceiptArriveVO> arriveArray;
	/**
	 * Stays null until a non-empty bookmark list or a parsed server response is bound. While it is
	 * null, the confirm button only shows a toast.
	 */
	private MyCustomAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.auto_receipt_arrive_list);
		mList = (ListView)findViewById(R.id.arrive_listview);
		
		findViewById(R.id.lately_arrive).setOnClickListener(this);
		findViewById(R.id.lately_cancel).setOnClickListener(this);

		// Without extras, nothing is loaded, the title is not set and the list stays empty.
		if(getIntent().getExtras() != null){			
			setInitialize();
		}
	}
	
	/**
	 * 타이틀 명과 가져오는 데이터가 다르다.
	 * 리스트에 데이터를 세팅한다.
	 */
	private void setInitialize(){
		searchType = getIntent().getExtras().getInt("type");
		String title = "";
		
		if(searchType == LATELY_SET){
			// step1. 타이틀
			title = getString(R.string.auto_receipt_latest_str);
			// step2. 서버에서 주소 받기
			OnGetLatestList();
			
		}else if(searchType == BOOKMARK_SET){  //즐겨찾기
			// step1. 타이틀
			title = getString(R.string.auto_receipt_book_mark_str);
			// step2. 로컬디비에서 리스트 가져오기
			arriveArray = mDb.SelectBookmark();
			
			// A null or empty bookmark list closes the screen right after the toast, so the user
			// never sees an empty list.
			if(arriveArray != null && arriveArray.size() > 0){
				mAdapter = new MyCustomAdapter(mCtx,R.layout.auto_receipt_arrive_set_text_list,arriveArray);
				mList.setAdapter(mAdapter);
			}else{
				Toast.makeText(mCtx, "설정된 즐겨찾기가 없습니다", Toast.LENGTH_LONG).show();
				finish();
			}
		}
		
		// For a type other than the two handled ones, the title is set to an empty string.
		setTitle(title);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.lately_cancel:
			finish();
			break;

		case R.id.lately_arrive:
			if(mAdapter != null){
				// Because the adapter checks the first row it binds, a row is normally selected.
				// If none is checked, the press does nothing.
				AutoReceiptArriveVO aVO = mAdapter.getCheckedItem();
				
				if(aVO != null){
					Intent intent = new Intent();
					intent.putExtra("address", aVO.getAddress());
					intent.putExtra("lat", aVO.getLat());
					intent.putExtra("lng", aVO.getLng());	
					// The caller can tell which source the destination came from by the result
					// code.
					setResult(searchType, intent);						
					finish();
				}
				
			}else{
				Toast.makeText(mCtx, "선택된 도착지가 없습니다.", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	/**
	 * 서버에 최근 도착지 리스트를 요청한다.
	 */
	private void OnGetLatestList(){
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("isShow", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The request uses the "AUTO_LOC_LIST" command with isShow set to true. The list is only
		// filled when the response arrives in onPostExecute.
		HttpRequestVO params = DaeriyaUtil.getHttpRequestVO("AUTO_LOC_LIST", jObj,mCtx);
		new GetLatestListAsynkTask(mCtx).execute(params);
	}
	
	/**
	 * 최근 도착지 리스트 HTTP 호출
	 */
	private class GetLatestListAsynkTask extends DaeriyaAsyncTask {
		public GetLatestListAsynkTask(Context ctx) {
			super(ctx,R.string.str_loading);
			isWaitDialog = false;
		}
		
		@Override
		protected void onPostExecute(JSONObject jObj) {
			try{
				// A null response leaves the adapter unset. Confirming then shows the "no
				// destination selected" toast.
				if(jObj == null){
				}else{
					arriveArray = new ArrayList<AutoReceiptArriveVO>();
					// A missing "list" key or a missing address, lat or lng field throws here. The
					// exception is caught and printed, and the adapter is not replaced.
					JSONArray jArray = jObj.getJSONArray("list");
					
					for(int i=0; i<jArray.length(); i++){
						JSONObject jObject = jArray.getJSONObject(i);
						
						AutoReceiptArriveVO aVO = new AutoReceiptArriveVO();
						aVO.setAddress(jObject.getString("addr_stop"));
						aVO.setLat(jObject.getString("addr_stop_lat"));
						aVO.setLng(jObject.getString("addr_stop_lng"));
						
						arriveArray.add(aVO);
					}
					
					mAdapter = new MyCustomAdapter(mCtx,R.layout.auto_receipt_arrive_set_text_list,arriveArray);
					mList.setAdapter(mAdapter);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	private class MyCustomAdapter extends ArrayAdapter<AutoReceiptArriveVO> {
	    public ArrayList<AutoReceiptArriveVO> stateList;
	    /**
	     * Runs parallel to stateList and is sized once in the constructor. Changes to the list's
	     * length after construction are not reflected in it.
	     */
	    private boolean[] check;
	    /**
	     * Makes the first row passed to getView checked by default. This happens only once per
	     * adapter.
	     */
	    private boolean isFirst = true;
	 
	    public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<AutoReceiptArriveVO> stateList) {
	        super(context, textViewResourceId, stateList);
	        this.stateList = stateList;
	        check = new boolean[stateList.size()];
	    }
	 
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        ViewHolder holder;
	        if (v == null) {
System.out.println("darglon getView convertView == null");
	            LayoutInflater vi = (LayoutInflater) getSystemService(
	                    Context.LAYOUT_INFLATER_SERVICE);
	            
	            v = vi.inflate(R.layout.auto_receipt_arrive_set_text_list, null);
	 
	            holder = new ViewHolder();
	            holder.listview_item = (RelativeLayout)v.findViewById(R.id.listview_item);
	            holder.lat = (TextView) v.findViewById(R.id.arrive_set_lat);
	            holder.lng = (TextView) v.findViewById(R.id.arrive_set_lng);
	            holder.address = (TextView) v.findViewById(R.id.arrive_set_address);
	            holder.cb = (CheckBox) v.findViewById(R.id.arrive_set_cb);
	            
	            //1001 타입이면 체크박스를 숨긴다.
	            if(searchType == HOME_SET){
	            	holder.cb.setVisibility(View.GONE);
	            }
	            
	            v.setTag(holder);
	        }
	        else {
	            holder = (ViewHolder) v.getTag();
	        }
	 
	        AutoReceiptArriveVO state = getItem(position);
	 
	        if (state != null) {
          	  	holder.address.setText(state.getAddress());
                holder.lat.setText(state.getLat());
                holder.lng.setText(state.getLng());
                
                // The listener is attached again on every bind, so it always captures the row's
                // current position.
                holder.listview_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setCheck(position);
					}
				});
                
                if(isFirst){
                	check[position] = true;
                	isFirst = false;
System.out.println("darglon isFirst");
                }
              
                if (check[position]){
System.out.println("darglon check position " + position);
                	holder.cb.setChecked(true);
                }
                else
                {
System.out.println("darglon uncheck position " + position);
                	holder.cb.setChecked(false);
                }
	        }
	 
	        return v;
	 
	    }    
	    
	    /**
	     * Clears every flag and then sets one, which keeps the selection to a single row.
	     * notifyDataSetChanged rebinds the visible rows so their checkboxes match.
	     */
	    public void setCheck(int position){
System.out.println("darglon setCheck " + position);
	    	for(int i = 0; i < check.length; i++){
	    		check[i] = false;
	    	}
	    	check[position] = true;
	    	notifyDataSetChanged();    	
	    }    
	    
	    /**
	     * Returns the row with the lowest checked index, or null if no flag is set.
	     */
	    public AutoReceiptArriveVO getCheckedItem() {
	    	for(int i = 0; i < check.length; i++){
	    		if(check[i])
	    			return stateList.get(i);
	    	}
	    	
	    	return null;
	    }
	    
	    private class ViewHolder {
	    	RelativeLayout listview_item;
	    	TextView lat;
	    	TextView lng;
	        TextView address;
	        CheckBox cb;
	    }
	}    
	
}
