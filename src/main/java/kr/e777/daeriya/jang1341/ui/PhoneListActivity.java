/*
 * Fetches a phone list with the KING_COUPON request and shows it in a ListView. onCreate binds the
 * list and starts the request. The async task's onPostExecute parses the reply's "list" array into
 * mPhoneArray and passes it to onDataDisplay, which builds the adapter the first time and replaces
 * its list after that. Item clicks and call button clicks are routed to this activity.
 */
package kr.e777.daeriya.jang1341.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.adapter.PhoneListAdapter;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;
import kr.e777.daeriya.jang1341.vo.PhoneListDataVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 대리야왕, 왕쿠폰
 */

public class PhoneListActivity extends BaseCommonActivity implements AdapterView.OnItemClickListener {

    private ListView vPhoneList;
    private PhoneListAdapter mPhoneListAdapter;
    /**
     * Created on the first reply, then cleared and refilled for each later one.
     */
    private ArrayList<PhoneListDataVO> mPhoneArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_phone_list);

        vPhoneList = (ListView) findViewById(R.id.phone_list);

        getPhoneData();
    }

    /**
     * 전화번호 리스트 데이터 display
     *
     * @param data
     */
    private void onDataDisplay(ArrayList<PhoneListDataVO> data) {
        // This prints before the null check. The only caller passes mPhoneArray, which is non-null
        // by then.
        System.out.println("data = " + data.toString());
        // Empty data leaves the current list on screen. The first non-empty list creates the
        // adapter and listeners; later lists go through replaceList.
        if (data != null && data.size() > 0) {
            if (mPhoneListAdapter != null) {
                mPhoneListAdapter.replaceList(data);
            } else {
                mPhoneListAdapter = new PhoneListAdapter(mCtx, data);
                mPhoneListAdapter.setCallBtnClickListener(this);
                vPhoneList.setAdapter(mPhoneListAdapter);
                vPhoneList.setOnItemClickListener(this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

    }

    /**
     * 대리야왕, 왕쿠폰
     */
    private void getPhoneData() {
        try {
            // The request carries no JSON body. A failure while building or starting it is only
            // logged, and the list stays empty.
            HttpRequestVO params = DaeriyaUtil.getHttpRequestVO("KING_COUPON", null, mCtx);
            new GetPhoneDataAsyncTask(mCtx).execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the KING_COUPON request and, on the UI thread, turns the reply into PhoneListDataVO
     * rows.
     */
    private class GetPhoneDataAsyncTask extends DaeriyaAsyncTask {

        public GetPhoneDataAsyncTask(Context context) {
            super(context, R.string.str_loading);
            isWaitDialog = true;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // A null reply leaves the screen unchanged.
            if (jsonObject != null) {
                System.out.println("*** jsonObject = " + jsonObject);
                try {
                    PhoneListDataVO data = null;

                    // The list is emptied before parsing, so rows never accumulate across replies.
                    if (mPhoneArray != null)
                        mPhoneArray.clear();
                    else
                        mPhoneArray = new ArrayList<PhoneListDataVO>();

                    JSONArray list = new JSONArray();
                    JSONObject item = new JSONObject();
                    // A missing "list" key throws here. The exception is logged and onDataDisplay
                    // is not called.
                    list = jsonObject.getJSONArray("list");
                    int cnt = list.length();
                    // An empty array skips onDataDisplay entirely for this reply.
                    if (cnt > 0) {
                        for (int i = 0; i < cnt; i++) {
                            data = new PhoneListDataVO();
                            item = new JSONObject();
                            item = list.getJSONObject(i);
                            // Each field is set only when its key is present and not JSON null, so
                            // absent ones keep the PhoneListDataVO defaults. A row with none of
                            // the three fields is still added.
                            if (!item.isNull("addr"))
                                data.setAddr(item.getString("addr"));
                            if (!item.isNull("tel"))
                                data.setTel(item.getString("tel"));
                            if (!item.isNull("thumb_img_path"))
                                data.setThumb_img_path(item.getString("thumb_img_path"));

                            mPhoneArray.add(data);
                        }
                        // This is reached only if every item parsed, because an exception in the
                        // loop jumps past it.
                        onDataDisplay(mPhoneArray);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
