/*
 * Shows the direct-call entries from local storage whose service_type equals the int
 * "service_type" intent extra, and opens the dialer for a tapped row. Matching rows become
 * CallTaxiListDataVO items holding name as title and phone as tel. onDataDisplay attaches a
 * CallTaxiListAdapter the first time and afterwards swaps its list. GetCallTaxiDataAsyncTask
 * refills mCallTaxiArray from the "calltaxi" array of a JSON reply and goes through the same
 * onDataDisplay step.
 */
package kr.e777.daeriya.jang1341.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.adapter.CallTaxiListAdapter;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;
import kr.e777.daeriya.jang1341.vo.CallTaxiListDataVO;

import org.json.JSONArray;
import org.json.JSONObject;

public class TacsongListActivity extends BaseCommonActivity implements AdapterView.OnItemClickListener{
	/**
	 * 콜택시 리스트
	 */
	private ListView vCallTaxiList;
	/**
	 * 콜택시 데이터
	 */
	private ArrayList<CallTaxiListDataVO> mCallTaxiArray;
	/**
	 * 콜택시 리스트용 아답터
	 */
	private CallTaxiListAdapter mCallTaxiListAdapter;
	/**
	 * All rows read from mDb, each a map from column name (service_type, name, phone and others)
	 * to its string value.
	 */
	private ArrayList<HashMap<String, String>> directArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_call_taxi_list);
		Intent intent = getIntent();
		// The int extra is converted to a string to match the text service_type column, so 5 is
		// compared as "5"; without the key getInt returns 0 and only rows with "0" match.
		String quickKey = Integer.toString(intent.getExtras().getInt("service_type"));
		
		directArrayList = mDb.GetDirectData();
		
		vCallTaxiList = (ListView) findViewById(R.id.calltaxi_list);
		mCallTaxiArray = new ArrayList<CallTaxiListDataVO>();
		// Rows keep their table order; any row whose service_type differs from quickKey is left
		// out.
		for(int i=0; i < directArrayList.size(); i++) {
			if(directArrayList.get(i).get("service_type").equals(quickKey)) {
				CallTaxiListDataVO data = new CallTaxiListDataVO();
				data.setTitle(directArrayList.get(i).get("name"));
				data.setTel(directArrayList.get(i).get("phone"));
				mCallTaxiArray.add(data);
			}
		}
		onDataDisplay(mCallTaxiArray);
	}
	
	/**
	 * 화면에 콜택시 데이터 노출
	 * @param data
	 */
	private void onDataDisplay (ArrayList<CallTaxiListDataVO> data){
		System.out.println("data = "+data.toString());
		
		// With no items nothing is changed, so a first call that finds no matches leaves the list
		// without an adapter.
		if(data != null && data.size() > 0){
			if(mCallTaxiListAdapter != null){
				mCallTaxiListAdapter.replaceList(data);
			}else{
				mCallTaxiListAdapter = new CallTaxiListAdapter(mCtx, data);
				// The activity itself handles clicks on each row's call button, in addition to the
				// row taps registered on the next lines.
				mCallTaxiListAdapter.setCallBtnClickListener(this);
				vCallTaxiList.setAdapter(mCallTaxiListAdapter);
				vCallTaxiList.setOnItemClickListener(this);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		CallTaxiListDataVO item = (CallTaxiListDataVO) parent.getItemAtPosition(position);
		// The dialer opens with "tel:" plus the stored number already entered; no call is placed
		// until the user confirms.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getTel())));
	}

	/**
	 * 콜택시 데이터 취득
	 */
	private void getCallTaxiData(){
		try{
			HttpRequestVO params= DaeriyaUtil.getHttpRequestVO("INIT", null, mCtx);					
			new GetCallTaxiDataAsyncTask(mCtx).execute(params);
		}catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * 콜택시 목록 데이터를 받아둔다.
	 */
	private class GetCallTaxiDataAsyncTask extends DaeriyaAsyncTask{

		public GetCallTaxiDataAsyncTask(Context context) {
			super(context, R.string.str_loading);
			isWaitDialog = true;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			if(jsonObject != null) {
				System.out.println("*** jsonObject = "+jsonObject);
				try {
					// The existing list is emptied and refilled so that the reply's entries
					// replace the ones loaded in onCreate instead of adding to them.
					if(mCallTaxiArray != null){
						mCallTaxiArray.clear();
					}else{
						mCallTaxiArray = new ArrayList<CallTaxiListDataVO>();
					}
					
					JSONArray list = new JSONArray();
					list = jsonObject.getJSONArray("calltaxi");
					
					int cnt = list.length();
					// When the calltaxi array is empty the list is left cleared and onDataDisplay
					// is not called, so the adapter is not refreshed.
					if(cnt > 0){
						for(int i=0; i<cnt; i++){
							CallTaxiListDataVO data = new CallTaxiListDataVO();
							JSONObject item = new JSONObject();
							item = list.getJSONObject(i);
							
							// Each field is copied only when present and non-null in the JSON
							// item; otherwise the VO keeps its default for that field.
							if(!item.isNull("title")){data.setTitle(item.getString("title"));} 
							if(!item.isNull("phone_num")){data.setTel(item.getString("phone_num"));} 
							
							mCallTaxiArray.add(data);
						}
					
						onDataDisplay(mCallTaxiArray);
					}
					
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
			}
		}
	}
}
