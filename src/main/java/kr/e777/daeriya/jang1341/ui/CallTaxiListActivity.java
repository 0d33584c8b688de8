/*
 * Shows the taxi entries for one service type, read from rows in the local database, and opens the
 * dialer with an entry's number when a row is tapped. onCreate keeps only the rows whose service
 * type matches the intent's integer service_type, then passes them to onDataDisplay, which builds
 * or refills the adapter. A nested async task can instead refill the same shared mCallTaxiArray
 * from a server response under the calltaxi key and pass it to onDataDisplay. getCallTaxiData
 * builds the INIT request and starts that task.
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

public class CallTaxiListActivity extends BaseCommonActivity implements AdapterView.OnItemClickListener {

    /**
     * Rows from the local database, and each map is read for its service_type, name and phone
     * keys.
     */
    private ArrayList<HashMap<String, String>> directArrayList;
    /**
     * Entries behind the list. onCreate fills this list, and the async task clears and refills the
     * same list object before passing it to onDataDisplay again.
     */
    private ArrayList<CallTaxiListDataVO> mCallTaxiArray;
    private ListView vCallTaxiList;
    private CallTaxiListAdapter mCallTaxiListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_call_taxi_list);

        // The extra is an int, but the stored service_type is compared as a string, so it is
        // converted first. For example, 2 becomes "2". The activity must be started with extras,
        // because getExtras() is dereferenced directly.
        String serviceType = Integer.toString(getIntent().getExtras().getInt("service_type"));
        directArrayList = mDb.GetDirectData();

        vCallTaxiList = (ListView) findViewById(R.id.calltaxi_list);
        mCallTaxiArray = new ArrayList<>();

        for (int i = 0; i < directArrayList.size(); i++) {
            // Every row must carry a service_type value, because equals is called on it. Only the
            // matching rows become list entries.
            if(directArrayList.get(i).get("service_type").equals(serviceType)) {
                CallTaxiListDataVO data = new CallTaxiListDataVO();
                data.setTitle(directArrayList.get(i).get("name"));
                data.setTel(directArrayList.get(i).get("phone"));
                mCallTaxiArray.add(data);
            }
        }
        // If no row matches, the list is empty and onDataDisplay leaves the ListView without an
        // adapter.
        onDataDisplay(mCallTaxiArray);
    }

    /**
     * An empty list leaves whatever is already shown in place. The first non-empty call creates
     * the adapter and wires the click listeners; later calls only swap the contents.
     */
    private void onDataDisplay(ArrayList<CallTaxiListDataVO> data) {
        System.out.println("data = " + data.toString());
        if(data != null && data.size() > 0) {
            if(mCallTaxiListAdapter != null) {
                mCallTaxiListAdapter.replaceList(data);
            } else {
                mCallTaxiListAdapter = new CallTaxiListAdapter(mCtx, data);
                mCallTaxiListAdapter.setCallBtnClickListener(this);
                vCallTaxiList.setAdapter(mCallTaxiListAdapter);
                vCallTaxiList.setOnItemClickListener(this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The adapter returns a CallTaxiListDataVO for the tapped position. ACTION_DIAL opens the
        // dialer prefilled with its number instead of placing the call.
        final CallTaxiListDataVO item = (CallTaxiListDataVO) parent.getItemAtPosition(position);
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getTel())));
    }

    /**
     * CallTaxi Data
     */
    private class GetCallTaxiDataAsyncTask extends DaeriyaAsyncTask {

        public GetCallTaxiDataAsyncTask(Context ctx) {
            super(ctx, R.string.str_loading);
            // Turns on the base task's wait-dialog flag. The loading message resource goes to the
            // base constructor.
            isWaitDialog = true;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                System.out.println("*** jsonObject = " + jsonObject);
                JSONArray list;

                try {

                    // The shared list is emptied in place, so the new response replaces the old
                    // entries rather than adding to them.
                    if (mCallTaxiArray != null) {
                        mCallTaxiArray.clear();
                    } else {
                        mCallTaxiArray = new ArrayList<>();
                    }

                    list = new JSONArray();
                    // A missing calltaxi key throws, and the catch below handles it, leaving
                    // mCallTaxiArray empty and onDataDisplay uncalled.
                    list = jsonObject.getJSONArray("calltaxi");
                    int cnt = list.length();
                    // An empty array skips onDataDisplay, which would ignore an empty list anyway.
                    if (cnt > 0) {

                        for (int i = 0; i < cnt; i++) {
                            CallTaxiListDataVO data = new CallTaxiListDataVO();
                            JSONObject item = new JSONObject();
                            item = list.getJSONObject(i);

                            // Absent or null fields are not set, so that entry keeps the VO's
                            // default for the field.
                            if (!item.isNull("title")) {
                                data.setTitle(item.getString("title"));
                            }
                            if (!item.isNull("phone_num")) {
                                data.setTel(item.getString("phone_num"));
                            }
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

    private void getCallTaxiData() {
        try {
            // The request uses the INIT code with no extra parameters. A failure while building or
            // starting it is only printed.
            HttpRequestVO param = DaeriyaUtil.getHttpRequestVO("INIT", null, mCtx);

            GetCallTaxiDataAsyncTask getCallTaxiDataAsyncTask = new GetCallTaxiDataAsyncTask(mCtx);
            getCallTaxiDataAsyncTask.execute(param);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
