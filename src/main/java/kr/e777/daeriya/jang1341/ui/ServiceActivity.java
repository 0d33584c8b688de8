/*
 * Shows the locally stored direct-data rows whose service_type is "7" through ServiceListAdapter.
 * onCreate loads all rows into directArrayList before setListData reads them, and onResume and
 * onClick only defer to the base class.
 */
package kr.e777.daeriya.jang1341.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.adapter.ServiceListAdapter;
import kr.e777.daeriya.jang1341.vo.ServiveInfoVO;

public class ServiceActivity extends BaseCommonActivity{

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_service);
		directArrayList = mDb.GetDirectData();
		mList = (ListView)findViewById(R.id.list);
		setListData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		super.onClick(v);
	}

	private ArrayList<HashMap<String, String>> directArrayList;
	private ListView mList;
	private ServiceListAdapter mAdapter;
	/**
	 * Builds a new list and a new adapter on each call; each matching row's name and phone become
	 * the item's title and tel, and its lat_lon column is stored as the item's url.
	 */
	private void setListData(){
		ArrayList<ServiveInfoVO> mData = new ArrayList<ServiveInfoVO>();
		for(int i=0; i < directArrayList.size(); i++) {
			if(directArrayList.get(i).get("service_type").equals("7")) {
				ServiveInfoVO item = new ServiveInfoVO();
				item.setTitle(directArrayList.get(i).get("name"));
				item.setTel(directArrayList.get(i).get("phone"));
				item.setUrl(directArrayList.get(i).get("lat_lon"));
				System.out.println("phone = "+directArrayList.get(i).get("phone"));
				System.out.println("lat_lon = "+directArrayList.get(i).get("lat_lon"));
				mData.add(item);
			}
		}
		
		mAdapter = new ServiceListAdapter(this, mData);
		mList.setAdapter(mAdapter);
	}
}
