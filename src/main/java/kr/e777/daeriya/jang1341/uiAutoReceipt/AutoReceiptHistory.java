/*
 * Shows the customer's automatic-receipt orders in a list with two tabs: today's orders and a
 * longer history. Both onCreate and onResume build a shared request body and send it as an
 * "AUTO_ICON_LIST" request. The body holds the security key, the phone and find_type "today". Tab
 * clicks overwrite find_type on that same object and send it again. Each request runs in its own
 * async task, whose onPostExecute parses the "list" array into AutoReceiptUsedVO rows and swaps in
 * a new adapter. The today parser fills the day, code, coordinate, distance, type, tip and memo
 * fields that the cancel and edit dialogs read back, while the history parser fills only the
 * display fields.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoReceiptHistory extends AutoReceiptBase {

	private String[] strList = {"전체","접수","취소","완료","배차"};

	private Date mStartDateTime, mEndDateTime;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	private ListView mList;
	private AutoReceiptUsedListAdapter mAdapter;

	private Calendar cal = Calendar.getInstance();
	private Date date;
	private TextView today_search, year_search;
	private ImageView today_search_img, year_search_img;

	private RelativeLayout listview_empty;
	/**
	 * Request body shared by OnInitDisplay and both tab clicks. onClick only overwrites find_type,
	 * so it depends on OnInitDisplay having created the object, which onCreate does after
	 * registering the listeners but before it returns.
	 */
	private JSONObject data = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.auto_receipt_history_list);
		setTitle(getString(R.string.auto_receipt_history));

		mList = (ListView)findViewById(R.id.arrive_listview);

		today_search = (TextView)findViewById(R.id.today_search);
		year_search = (TextView)findViewById(R.id.year_search);
		today_search_img = (ImageView)findViewById(R.id.today_search_img);
		year_search_img = (ImageView)findViewById(R.id.year_search_img);

		listview_empty = (RelativeLayout)findViewById(R.id.listview_empty);

		findViewById(R.id.today_search).setOnClickListener(this);
		findViewById(R.id.year_search).setOnClickListener(this);

		OnInitDisplay();
		

	}

	/**
	 * Rebuilds the body from scratch on each call, rereading the key and phone from preferences
	 * and resetting find_type to "today".
	 */
	private void OnInitDisplay()
	{
		date = cal.getTime();

		data = new JSONObject();
		try
		{
			data.put("security_key", pref.getSecurityKey());	
			data.put("cust_hp", pref.getMyPhone());
			data.put("find_type", "today");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		GetTodayHistory(data);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resetting to the today tab here matches the request OnInitDisplay sends. Since onCreate
		// also calls OnInitDisplay, the first launch sends the today request twice.
		tabChange(1);
		OnInitDisplay();
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; this switch reacts only to the two tab ids.
		super.onClick(v);
		switch (v.getId()){

		case R.id.today_search:
			tabChange(1);
			
			try{
				data.put("find_type", "today");
			}catch (JSONException e){
				e.printStackTrace();
			}
			
			
			GetTodayHistory(data);
			
			break;

		case R.id.year_search:
			tabChange(2);
			
			try{
				data.put("find_type", "history");
			}catch (JSONException e){
				e.printStackTrace();
			}
			
			GetYearHistory(data);

			break;
		}
	}

	private void tabChange(int position)
	{
		// Position 1 highlights the today tab and 2 the history tab; any other value leaves both
		// unhighlighted.
		today_search.setTextColor(position==1? Color.parseColor("#1294c4") : Color.parseColor("#565656"));
		year_search.setTextColor(position==2? Color.parseColor("#1294c4") : Color.parseColor("#565656"));;
		today_search_img.setBackgroundResource(position==1? R.drawable.bt_line_ov : R.drawable.bt_line);
		year_search_img.setBackgroundResource(position==2? R.drawable.bt_line_ov : R.drawable.bt_line);
	}

	private void GetTodayHistory(JSONObject data){
		// Both tabs use the same "AUTO_ICON_LIST" endpoint; only find_type in the body tells the
		// server which list to return.
		HttpRequestVO params = DaeriyaUtil.getHttpRequestVO("AUTO_ICON_LIST", data, mCtx);
		new GetGetTodayHistoryAsynkTask(mCtx).execute(params);
	}
	
	/**
	 * Parses the today response, keeping every field the cancel and edit dialogs later copy back
	 * into their requests.
	 */
	private class GetGetTodayHistoryAsynkTask extends DaeriyaAsyncTask {


		public GetGetTodayHistoryAsynkTask(Context context) {
			super(context, R.string.str_loading);
			isWaitDialog = false;
			
		}


		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			try {
				// A null response is ignored silently, so the list keeps whatever it showed
				// before.
				if (jsonObject != null) {
					if (jsonObject.getInt("code") == 200) {

						ArrayList<AutoReceiptUsedVO> usedArray = new ArrayList<AutoReceiptUsedVO>();

						JSONArray jArray = jsonObject.getJSONArray("list");

						for(int i=0; i<jArray.length(); i++){

							JSONObject jObj = jArray.getJSONObject(i);

							AutoReceiptUsedVO usedVO = new AutoReceiptUsedVO();
							usedVO.setId(jObj.getString("ord_no"));
							usedVO.setState(jObj.getString("ord_sendstnm"));	//접수 취소 완료 배차

							// ord_date must be at least twelve digits: the first eight become
							// "yyyy.MM.dd" and the next four "HH:mm". A shorter string throws, the
							// outer catch only prints it, and the adapter is not replaced.
							String arrDate = jObj.getString("ord_date").substring(0, 8);
							String arrTime = jObj.getString("ord_date").substring(8, 12);
							arrDate = arrDate.substring(0, 4) + "." + arrDate.substring(4, 6) + "." + arrDate.substring(6, 8);
							arrTime = arrTime.substring(0, 2) + ":" + arrTime.substring(2, 4);
							usedVO.setDate(arrDate);
							usedVO.setTime(arrTime);
							usedVO.setStartPoint(jObj.getString("start_area_nm"));

							usedVO.setArrivePoint(jObj.getString("local_area_nm"));
							// An empty local_area_nm is shown as "미정" instead of a blank arrival
							// point.
							if(jObj.getString("local_area_nm").isEmpty() || jObj.getString("local_area_nm").equals(""))
								usedVO.setArrivePoint("미정");
							else
								usedVO.setArrivePoint(jObj.getString("local_area_nm"));
							usedVO.setPayment(jObj.getString("ord_pay"));
							
							
							usedVO.setDay(jObj.getString("oper_day"));
							usedVO.setOrdStart(jObj.getString("ord_start"));
							usedVO.setsCode(jObj.getString("start_area_cod"));
							usedVO.setsXpos(jObj.getString("start_tm_x_pos"));
							usedVO.setsYpos(jObj.getString("start_tm_y_pos"));
							
							usedVO.setOrdEnd(jObj.getString("ord_local"));
							usedVO.seteCode(jObj.getString("dest_area_cod"));
							usedVO.seteXpos(jObj.getString("local_tm_x_pos"));
							usedVO.seteYpos(jObj.getString("local_tm_y_pos"));
							
							usedVO.setKm(jObj.getString("ord_kmrange"));
							// card_yn "0" means cash; any other value is treated as card.
							usedVO.setType(jObj.getString("card_yn").equals("0") ? "cash" : "card");
							usedVO.setTip_pay(jObj.getString("tip_pay"));
							usedVO.setCust_memo(jObj.getString("cust_memo").isEmpty() ? "" : jObj.getString("cust_memo"));
							
							
							usedArray.add(usedVO);


						}
						// Each response builds a fresh adapter, so the previous rows are replaced,
						// not merged.
						mAdapter = new AutoReceiptUsedListAdapter(mCtx, usedArray);
						
						mList.setAdapter(mAdapter);
					}
					else {
						if (!jsonObject.isNull("msg"))
							Toast.makeText(mCtx, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(mCtx, "다시 시도해주세요" ,Toast.LENGTH_SHORT).show();
						// The empty view is attached only on the error path. Once attached, it
						// stays in effect for later responses too.
						mList.setEmptyView(listview_empty);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void GetYearHistory(JSONObject data){
		HttpRequestVO params = DaeriyaUtil.getHttpRequestVO("AUTO_ICON_LIST", data, mCtx);
		new GetYearHistoryAsynkTask(mCtx).execute(params);
	}

	/**
	 * Parses the longer history response into display-only rows; the dialog fields stay unset.
	 */
	private class GetYearHistoryAsynkTask extends DaeriyaAsyncTask {


		public GetYearHistoryAsynkTask(Context context) {
			super(context, R.string.str_loading);
			isWaitDialog = false;
			
		}


		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			try {
				if (jsonObject != null) {
					if (jsonObject.getInt("code") == 200) {

						ArrayList<AutoReceiptUsedVO> usedArray = new ArrayList<AutoReceiptUsedVO>();

						JSONArray jArray = jsonObject.getJSONArray("list");

						for(int i=0; i<jArray.length(); i++){

							JSONObject jObj = jArray.getJSONObject(i);

							AutoReceiptUsedVO usedVO = new AutoReceiptUsedVO();
							usedVO.setId(jObj.getString("ord_no"));
							// Every history row is labelled "완료" whatever its actual state on the
							// server.
							usedVO.setState("완료");	//접수 취소 완료 배차

							String arrDate = jObj.getString("ord_date").substring(0, 8);
							String arrTime = jObj.getString("ord_date").substring(8, 12);
							arrDate = arrDate.substring(0, 4) + "." + arrDate.substring(4, 6) + "." + arrDate.substring(6, 8);
							arrTime = arrTime.substring(0, 2) + ":" + arrTime.substring(2, 4);
							usedVO.setDate(arrDate);
							usedVO.setTime(arrTime);
							// Uses ord_start and ord_local rather than the area names, with no
							// "미정" substitution for an empty arrival.
							usedVO.setStartPoint(jObj.getString("ord_start"));
							usedVO.setArrivePoint(jObj.getString("ord_local"));
							usedVO.setPayment(jObj.getString("ord_pay"));
							
							usedArray.add(usedVO);


						}
						mAdapter = new AutoReceiptUsedListAdapter(mCtx, usedArray);
						
						mList.setAdapter(mAdapter);
					}
					else {
						if (!jsonObject.isNull("msg"))
							Toast.makeText(mCtx, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(mCtx, "다시 시도해주세요" ,Toast.LENGTH_SHORT).show();
						mList.setEmptyView(listview_empty);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
