/*
 * Lists mileage deposit records for a date range, either the user's own ("my") or for referrals
 * ("recommend"), with three totals and a status filter. onCreate binds views and click handlers,
 * sets the range to one month back through now, and loads the "my" list. Each tab click or
 * accepted date change sends a DEPOSIT_LIST request with the type and both dates, and the async
 * task refills mListArray, the totals and the ListView. The spinner filters the already loaded
 * mListArray into mSearchListArray by status without a new request.
 */
package kr.e777.daeriya.jang1341.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kr.e777.carpool.lib.util.CommonUtil;
import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.Setting;
import kr.e777.daeriya.jang1341.adapter.DepositListAdapter;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;
import kr.e777.daeriya.jang1341.vo.DepositInfoVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 마일리지 List
 *
 */
public class MileageActivity extends BaseCommonActivity {

    /**
     * These are the values sent as "type". mSelectType holds the last one chosen, so date changes
     * reload the same kind of list.
     */
    private final String MY_MILEAFE_INFO = "my";
    private final String RECOMMEND_MILEAFE_INFO = "recommend";
    private TextView vMileageType01;
    private TextView vMileageType02;
    private Button vMileageStartBtn;
    private Button vMileageEndtBtn;
    /**
     * Snapshots of mDateS and mDateE, taken by OnInitDisplay and the date setters. Requests format
     * these, not the calendars.
     */
    private Date mStartDateTime;
    private Date mEndDateTime;
    private TextView vMileageInfo01;
    private TextView vMileageInfo02;
    private TextView vMileageInfo03;
    private ListView vMileageList;
    private ImageView vMileageListContetnBg;
    private ImageView vMileageListTitleBg;
    private Spinner vMileageSearch;

    private DateFormat mDateFormat = DateFormat.getDateTimeInstance();
    /**
     * Both calendars start at creation time. onCreate moves mDateS back one month, and the pickers
     * change only year, month and day, so the time of day is kept.
     */
    private Calendar mDateS = Calendar.getInstance();
    private Calendar mDateE = Calendar.getInstance();
    /**
     * Buttons show two-digit years with dots. The request uses four-digit years with dashes.
     */
    private SimpleDateFormat mDataFormatText = new SimpleDateFormat("yy.MM.dd");
    private SimpleDateFormat mDataFormatServer = new SimpleDateFormat("yyyy-MM-dd");
    private String mSelectType = MY_MILEAFE_INFO;
    /**
     * mListArray holds the last server result. mSearchListArray is its spinner-filtered view and
     * is rebuilt on each selection.
     */
    private ArrayList<DepositInfoVO> mListArray = new ArrayList<DepositInfoVO>();
    private ArrayList<DepositInfoVO> mSearchListArray = new ArrayList<DepositInfoVO>();
    /**
     * Spinner labels, whose positions map to status codes in onItemSelected.
     */
    private String[] strList = {"전체", "등록", "완료", "취소", "문의"};
    private TextView vWithdrawal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_mileage2);

        // 초기화
        vMileageType01 = (TextView) findViewById(R.id.mileage_title01);
        vMileageType02 = (TextView) findViewById(R.id.mileage_title02);
        vMileageStartBtn = (Button) findViewById(R.id.mileage_date_btn01);
        vMileageEndtBtn = (Button) findViewById(R.id.mileage_date_btn02);
        vMileageInfo01 = (TextView) findViewById(R.id.sub_title01_value);
        vMileageInfo02 = (TextView) findViewById(R.id.sub_title02_value);
        vMileageInfo03 = (TextView) findViewById(R.id.sub_title03_value);
        vMileageList = (ListView) findViewById(R.id.mileage_list);
        vMileageSearch = (Spinner) findViewById(R.id.mileage_search_type);
        vMileageListContetnBg = (ImageView) findViewById(R.id.mileage_list_content_bg);
        vWithdrawal = (TextView) findViewById(R.id.mileage_btn02);

        // 이벤트 등록
        findViewById(R.id.mileage_date_btn01).setOnClickListener(this);
        findViewById(R.id.mileage_date_btn02).setOnClickListener(this);
        findViewById(R.id.mileage_title01).setOnClickListener(this);
        findViewById(R.id.mileage_title02).setOnClickListener(this);
        findViewById(R.id.mileage_btn02).setOnClickListener(this);

        // TYPE
        ArrayAdapter Adapter = new ArrayAdapter<String>(MileageActivity.this, R.layout.item_spinner_text, strList);
        Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vMileageSearch.setAdapter(Adapter);
        // A Spinner also reports its initial selection, so position 0 runs once at start against a
        // possibly empty list.
        vMileageSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String mSearchType = null;
                // Position 0 or any other unlisted position means no filtering. Positions 1 to 4
                // give the status an item must equal exactly; for example, position 2 keeps only
                // items whose status is "complete".
                switch (position) {
                    case 1:
                        mSearchType = "regist";
                        break;
                    case 2:
                        mSearchType = "complete";
                        break;
                    case 3:
                        mSearchType = "cancel";
                        break;
                    case 4:
                        mSearchType = "etc";
                        break;
                    default:
                        mSearchType = "ALL";
                        break;
                }

                // 리스트 초기화
                if (mSearchListArray != null)
                    mSearchListArray.clear();

                int cnt = mListArray.size();
                // The same item objects go into both lists; the loop only selects them.
                for (int i = 0; i < cnt; i++) {
                    DepositInfoVO data = new DepositInfoVO();
                    data = mListArray.get(i);
                    if (!mSearchType.equals("ALL")) {
                        if (data.getStatus().equals(mSearchType)) {
                            mSearchListArray.add(data);
                        }

                    } else {
                        mSearchListArray.add(data);
                    }
                }
                // 데이터 display
                OnGetData(mSearchListArray);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The start becomes one month before now. Calendar.add clamps the day, so the 31st turns
        // into the last day of a shorter previous month.
        mDateS.add(Calendar.MONTH, -1);
        OnInitDisplay(MY_MILEAFE_INFO);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Tab clicks reshow the current calendar range and reload with the new type, without
            // the start-after-end check that picker changes go through.
            case R.id.mileage_title01:      // 나의 마일리지 목록
            {
                OnInitDisplay(MY_MILEAFE_INFO);
            }
            break;
            case R.id.mileage_title02:      // 추천인 마일리지 목록
            {
                OnInitDisplay(RECOMMEND_MILEAFE_INFO);
                System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                System.out.println("recommend");
                System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
            break;
            // Each picker opens on its calendar's current values, and its listener writes the
            // choice back before IdentifyAction decides whether to reload.
            case R.id.mileage_date_btn01: // 날짜 선택
                new DatePickerDialog(MileageActivity.this, sDate, mDateS.get(Calendar.YEAR),
                        mDateS.get(Calendar.MONTH), mDateS.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.mileage_date_btn02: // 날짜 선택
                new DatePickerDialog(MileageActivity.this, eDate, mDateE.get(Calendar.YEAR),
                        mDateE.get(Calendar.MONTH), mDateE.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.mileage_btn01:
                finish();
                break;
            case R.id.mileage_btn02:
                startActivity(new Intent(mCtx, WithdrawalActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * Marks the chosen tab, copies both calendars into the snapshot dates, shows them on the
     * buttons, records the type and requests data. The range is sent as the calendars hold it.
     */
    private void OnInitDisplay(String type) {

        // Withdrawal button visibility follows the Setting flag on every call.
        vWithdrawal.setVisibility(Setting.GNB_WITHDRAWAL_VISIBLE ? View.VISIBLE : View.GONE);
        if (type.equals(MY_MILEAFE_INFO)) {
            vMileageType01.setSelected(true);
            vMileageType02.setSelected(false);
        } else {
            vMileageType01.setSelected(false);
            vMileageType02.setSelected(true);
        }

        mStartDateTime = mDateS.getTime();
        mEndDateTime = mDateE.getTime();

        vMileageStartBtn.setText(mDataFormatText.format(mDateS.getTime()));
        vMileageEndtBtn.setText(mDataFormatText.format(mDateE.getTime()));

        mSelectType = type;
        OnGetMileageData(type);
    }

    /**
     * The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
     */
    private DatePickerDialog.OnDateSetListener sDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mDateS.set(Calendar.YEAR, year);
            mDateS.set(Calendar.MONTH, monthOfYear);
            mDateS.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            StartDateSet();
        }
    };

    private DatePickerDialog.OnDateSetListener eDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mDateE.set(Calendar.YEAR, year);
            mDateE.set(Calendar.MONTH, monthOfYear);
            mDateE.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            EndDateSet();
        }
    };

    /**
     * Each picker result updates one snapshot, refreshes its button text and then goes through
     * IdentifyAction.
     */
    private void StartDateSet() {
        mStartDateTime = mDateS.getTime();
        vMileageStartBtn.setText(mDataFormatText.format(mStartDateTime));
        IdentifyAction();
    }

    private void EndDateSet() {
        mEndDateTime = mDateE.getTime();
        vMileageEndtBtn.setText(mDataFormatText.format(mEndDateTime));
        IdentifyAction();
    }

    /**
     * A new adapter is built for each list shown, replacing the earlier one.
     */
    private void OnGetData(ArrayList<DepositInfoVO> list) {
        DepositListAdapter adapter = new DepositListAdapter(mCtx, list);
        vMileageList.setAdapter(adapter);
    }

    /**
     * Checks the range before reloading. A null date shows a message and returns false. With both
     * dates set, it returns true; when start is later than end, it only shows a message and keeps
     * the old list. Picking the same day for both reloads, since mDateS was created no later than
     * mDateE and the pickers keep the time of day.
     */
    private boolean IdentifyAction() {

        if (mStartDateTime == null) {
            Toast.makeText(mApp, R.string.mileage_msg_type01, Toast.LENGTH_SHORT).show();
        } else if (mEndDateTime == null) {
            Toast.makeText(MileageActivity.this, R.string.mileage_msg_type02, Toast.LENGTH_SHORT).show();
        } else {
            if (mStartDateTime.getTime() > mEndDateTime.getTime()) {
                Toast.makeText(MileageActivity.this, R.string.mileage_msg_type03, Toast.LENGTH_SHORT).show();
            } else {
                OnGetMileageData(mSelectType);
            }
            return true;
        }

        return false;
    }

    /**
     * 마일리지 리스트
     */
    private void OnGetMileageData(String type) {
        // Any exception while building or starting the request is only logged, and the current
        // list stays on screen.
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            // Only the day is sent; the snapshots' time of day is dropped by the format.
            json.put("start_date", mDataFormatServer.format(mStartDateTime));
            json.put("stop_date", mDataFormatServer.format(mEndDateTime));
            HttpRequestVO params = DaeriyaUtil.getHttpRequestVO("DEPOSIT_LIST", json, mCtx);
            new GetMileageDataAsyncTask(mCtx).execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the DEPOSIT_LIST request through DaeriyaAsyncTask and, in onPostExecute on the UI
     * thread, replaces mListArray and the summary texts with the reply.
     */
    private class GetMileageDataAsyncTask extends DaeriyaAsyncTask {

        public GetMileageDataAsyncTask(Context context) {
            super(context, R.string.str_loading);
            isWaitDialog = true;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // A null reply changes nothing on screen.
            if (jsonObject != null) {
                try {
                    DepositInfoVO data = null;

                    // Old rows are dropped before parsing, so a reply that fails partway shows
                    // only the rows parsed before the failure. For example, if item 3 lacks
                    // "status", items 0 to 2 are shown.
                    if (mListArray != null)
                        mListArray.clear();

                    // A missing or non-integer total throws before any text or row changes, and
                    // the list is then shown empty while the totals keep their old values.
                    int total_cnt = jsonObject.getInt("total_cnt");
                    int complet_cnt = jsonObject.getInt("complet_cnt");
                    int total_deposit = jsonObject.getInt("total_deposit");
                    vMileageInfo01.setText(total_cnt + "건");
                    vMileageInfo02.setText(complet_cnt + "건");
                    vMileageInfo03.setText(CommonUtil.stringFormat(total_deposit));

                    JSONArray list = new JSONArray();
                    JSONObject item = new JSONObject();
                    list = jsonObject.getJSONArray("list");
                    int cnt = list.length();
                    if (cnt > 0) {
                        for (int i = 0; i < cnt; i++) {
                            data = new DepositInfoVO();
                            item = new JSONObject();
                            item = list.getJSONObject(i);
                            data.setAmount(item.getInt("amount"));
                            // Each row is tagged with the type active when the reply arrives, not
                            // when the request was sent.
                            data.setRequestType(mSelectType);
                            data.setStartLocation(item.getString("start"));
                            data.setStopLocation(item.getString("stop"));
                            data.setRegTime(item.getString("TIME"));
                            data.setStatus(item.getString("status"));
                            data.setRecomm_phone(item.getString("recomm_phone"));
                            data.setUser_phone(item.getString("user_phone"));

                            mListArray.add(data);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The full list is shown whatever the spinner currently selects. The filter runs
                // again only when the selection changes.
                OnGetData(mListArray);
            }
        }
    }
}
