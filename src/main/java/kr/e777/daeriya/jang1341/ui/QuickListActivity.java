/*
 * Lists the locally stored direct-call entries whose service_type matches the int "service_type"
 * extra of the launching intent, and opens the dialer for a tapped row. onCreate reads every row
 * from mDb and keeps the matching ones as CallTaxiListDataVO items of name and phone. It then
 * passes them to onDataDisplay, which creates the adapter on first use and replaces its list
 * afterwards. GetCallTaxiDataAsyncTask fills the same mCallTaxiArray from a JSON reply and shows
 * it through the same onDataDisplay step.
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

public class QuickListActivity extends BaseCommonActivity implements AdapterView.OnItemClickListener{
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
	 * Every row of the local direct-data table; each row maps column names such as service_type,
	 * name and phone to string values.
	 */
	private ArrayList<HashMap<String, String>> directArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_call_taxi_list);
		Intent intent = getIntent();
		// The extra is read as an int and turned into text so it can be compared with the string
		// service_type column; for example 3 becomes "3". A missing key yields getInt's default 0,
		// which becomes "0".
		String quickKey = Integer.toString(intent.getExtras().getInt("service_type"));
		directArrayList = mDb.GetDirectData();
		
		vCallTaxiList = (ListView) findViewById(R.id.calltaxi_list);
		mCallTaxiArray = new ArrayList<CallTaxiListDataVO>();
		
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
		// An empty list leaves the view untouched, so when nothing matches on the first call no
		// adapter is set and the list stays blank.
		if(data != null && data.size() > 0){
			if(mCallTaxiListAdapter != null){
				mCallTaxiListAdapter.replaceList(data);
			}else{
				mCallTaxiListAdapter = new CallTaxiListAdapter(mCtx, data);
				// This activity receives the adapter's call-button clicks as well as the row taps
				// registered just below.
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
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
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
					// Reuses the list built in onCreate, dropping its rows first so the reply's
					// entries replace them rather than being appended.
					if(mCallTaxiArray != null){
						mCallTaxiArray.clear();
					}else{
						mCallTaxiArray = new ArrayList<CallTaxiListDataVO>();
					}
					
					JSONArray list = new JSONArray();
					list = jsonObject.getJSONArray("calltaxi");
					
					int cnt = list.length();
					// An empty calltaxi array clears the list but skips onDataDisplay, so the
					// adapter is not told about the change.
					if(cnt > 0){
						for(int i=0; i<cnt; i++){
							CallTaxiListDataVO data = new CallTaxiListDataVO();
							JSONObject item = new JSONObject();
							item = list.getJSONObject(i);
							
							// Null or absent title and phone_num fields are skipped, leaving that
							// VO field at its default value.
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
