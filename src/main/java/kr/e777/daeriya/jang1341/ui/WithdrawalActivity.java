/*
 * Runs a two-tab withdrawal screen: one tab loads the member's deposit balances and submits a
 * withdrawal request, and the other lists past withdrawals for a date range. Each network call
 * builds an HttpRequestVO through DaeriyaUtil from a command name and an optional JSON body. It
 * then runs the call on a DaeriyaAsyncTask subclass whose onPostExecute writes the reply into the
 * views. OnInitDisplay switches the visible tab and layer, and each caller pairs it with the
 * matching fetch. The date range lives in Calendar objects kept as tags on the two date buttons,
 * and the button text holds the same dates as the strings sent to the server.
 */
package kr.e777.daeriya.jang1341.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.e777.carpool.lib.util.CommonUtil;
import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.adapter.WithdrawListAdapter;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;
import kr.e777.daeriya.jang1341.vo.WithdrawVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalActivity extends BaseCommonActivity
{
    /**
     * Formats both range buttons. The resulting text, not the Calendar, is what getWithdrawList
     * sends as start_date and stop_date, so changing this pattern changes the request.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Keys passed to OnInitDisplay. Any value other than WITHDRAW_INFO shows the list layer.
     */
    private final String WITHDRAW_INFO = "withdraw";
    private final String WITHDRAW_LIST = "withdrawlist";
    private TextView            tabWithdraw;
    private TextView            tabWithdrawList;
    private Button              btnWithdraw;
    private Button              btnCancel;
    private Button              btnAccept;
    private Button              btnStartDate;
    private Button              btnStopDate;
    private LinearLayout        layerWithdraw;
    private LinearLayout        layerWithdrawList;
    private ListView            listWithdraw;
    private TextView            vEventContent1;
    private TextView            vEventContent2;
    private TextView            vEventContent3;
    private TextView            tvMyDeposit;
    private TextView            tvEnableDeposit;
    private Spinner             spBankName;
    private EditText            etHolderName;
    private EditText            etAccountNum;
    private EditText            etAmount;
    /**
     * Spinner entries. sendWithdraw sends the entry at the selected position, so this array and
     * the adapter built from it must keep the same order.
     */
    private String[]            bankName = {"국민은행", "기업은행", "농협", "신한(구조흥은행포함)", "외환", "우체국", "SC제일", "하나", "한국씨티(구한미)", "우리",
                                            "경남", "광주", "대구", "도이치", "부산", "산업", "수협", "전북", "제주", "새마을금고", "신용협동조합", "홍콩상하이(HSBC)", "상호저축은행중앙회",
                                            "카카오뱅크", "K뱅크"};
    private ArrayAdapter        bankNameAdapter;
    /**
     * Captures the moment the activity is created and stays at today until the user picks another
     * stop date.
     */
    private Calendar            stopCal = Calendar.getInstance();
    /**
     * Starts as a copy of stopCal, so both carry the same time of day, and later edits to one
     * Calendar do not move the other.
     */
    private Calendar            startCal = (Calendar) stopCal.clone();
    private TextView            tvTotalCnt;
    private TextView            tvSum;
    /**
     * Reused by every list reply: it is cleared and refilled in place, then handed to a new
     * adapter.
     */
    private ArrayList<WithdrawVO> mListArray = new ArrayList<WithdrawVO>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_withdraw2);
        
        tabWithdraw = (TextView)findViewById(R.id.withdraw_title01);
        tabWithdrawList = (TextView)findViewById(R.id.withdraw_title02);
        btnWithdraw = (Button)findViewById(R.id.btnWithdraw);
        btnCancel = (Button)findViewById(R.id.btnCancel); 
        btnAccept = (Button)findViewById(R.id.btnAccept);
        btnStartDate = (Button)findViewById(R.id.btnStartDate);
        btnStopDate = (Button)findViewById(R.id.btnStopDate);
        layerWithdraw = (LinearLayout)findViewById(R.id.layerWithdraw);
        layerWithdrawList = (LinearLayout)findViewById(R.id.layerWithdrawList);
        tvMyDeposit = (TextView)findViewById(R.id.tvMyDeposit);
        tvEnableDeposit = (TextView)findViewById(R.id.tvEnableDeposit);
        spBankName = (Spinner)findViewById(R.id.spBankName);
        etHolderName = (EditText)findViewById(R.id.etHolderName);
        etAccountNum = (EditText)findViewById(R.id.etAccountNum);
        etAmount = (EditText)findViewById(R.id.etAmount);
        
        listWithdraw = (ListView)findViewById(R.id.listWithdraw);
        vEventContent1 = (TextView)findViewById(R.id.withdraw_event_content1);
        vEventContent2 = (TextView)findViewById(R.id.withdraw_event_content2);
        vEventContent3 = (TextView)findViewById(R.id.withdraw_event_content3);
        tvTotalCnt = (TextView)findViewById(R.id.tvTotalCnt);
        tvSum = (TextView)findViewById(R.id.tvSum);
        
        tabWithdraw.setOnClickListener(this);
        tabWithdrawList.setOnClickListener(this);
        btnStartDate.setOnClickListener(this);
        btnStopDate.setOnClickListener(this);
        btnWithdraw.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        
        // The stop button holds stopCal, left at today, and the start button holds startCal, moved
        // back one month. The default range is therefore one month ago through today. The
        // listeners and getWithdrawList read these tags.
        btnStopDate.setTag(stopCal);
        btnStopDate.setText(sdf.format(stopCal.getTime()));
        // Calendar.add keeps the day of month and clamps it when the earlier month is shorter,
        // e.g., day 31 moved back into a 30-day month becomes day 30.
        startCal.add(Calendar.MONTH, -1);
        btnStartDate.setTag(startCal);
        btnStartDate.setText(sdf.format(startCal.getTime()));
        
        bankNameAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, bankName);
        bankNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBankName.setAdapter(bankNameAdapter);
        
        vEventContent1.setText(Html.fromHtml("출금액은<font color='#ffffff'>10,500원 이상일때 10,000원 단위</font>로<br>가능하며 출금시 <font color='#ffffff'>500원의 수수료</font>가 부과됩니다.<br>"));
        vEventContent2.setText(Html.fromHtml("출금 신청 후 은행<font color='#ffffff'> 영업일 익일 출금</font>됩니다.<br>"));
        vEventContent3.setText(Html.fromHtml("주말이나<font color='#ffffff'>공휴일은 이용에 제한</font>이 있을 수 있습니다.<br>"));
        
        tvTotalCnt.setText("0건");
        tvSum.setText("0원");
        
        // Opens on the deposit tab and loads the balances at once, so the form shows the holder
        // name and amounts before the user types.
        OnInitDisplay(WITHDRAW_INFO);
        OnGetMainData();
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
    }    
    
    /**
     * Serves as the listener for every tab and button registered in onCreate. super.onClick runs
     * first, so the parent's handling applies before these cases.
     */
    public void onClick(View v)
    {
        super.onClick(v);
        
        switch(v.getId())
        {
            // Each tab click refetches its data. Returning to the deposit tab reloads the
            // balances, and opening the list reloads it with the current range.
            case R.id.withdraw_title01:
                OnInitDisplay(WITHDRAW_INFO);
                OnGetMainData();
                break;
                
            case R.id.withdraw_title02:
                OnInitDisplay(WITHDRAW_LIST);
                getWithdrawList();
                break;
                
            case R.id.btnCancel:
                finish();
                break;
                
            case R.id.btnWithdraw:
                sendWithdraw();
                break;
                
            case R.id.btnStartDate:
                Calendar startCal = (Calendar)btnStartDate.getTag();
                // Opens on the date stored in the tag. Calendar MONTH is zero-based, which matches
                // what DatePickerDialog expects, so no offset is needed.
                new DatePickerDialog(mCtx, startDateSetListener, startCal.get(startCal.YEAR), startCal.get(startCal.MONTH), startCal.get(startCal.DAY_OF_MONTH)).show();
                break;
                
            case R.id.btnStopDate:
                Calendar stopCal = (Calendar)btnStopDate.getTag();
                new DatePickerDialog(mCtx, stopDateSetListener, stopCal.get(stopCal.YEAR), stopCal.get(stopCal.MONTH), stopCal.get(stopCal.DAY_OF_MONTH)).show();
                break;
                
            case R.id.btnAccept:
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in
                // the task. The REFLASH_DATA extra is set to true, and this screen also finishes.
                Intent intent = new Intent(mCtx, MainActivity.class);
                intent.putExtra("REFLASH_DATA", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;                
                
            default:
                break;
        }
    }
    
    /**
     * Builds a new adapter over the shared list on each call rather than notifying an existing
     * one.
     */
    private void OnGetData(ArrayList<WithdrawVO> list)
    {
        WithdrawListAdapter adapter = new WithdrawListAdapter(mCtx, list);
        listWithdraw.setAdapter(adapter);
    }
    
    /**
     * Keeps the selected tab and the visible layer in step, so exactly one layer is shown after
     * each call.
     */
    private void OnInitDisplay(String type)
    {
        if(type.equals(WITHDRAW_INFO))
        {
            tabWithdraw.setSelected(true);
            tabWithdrawList.setSelected(false);
            layerWithdraw.setVisibility(View.VISIBLE);
            layerWithdrawList.setVisibility(View.GONE);
        }
        else
        {
            tabWithdraw.setSelected(false);
            tabWithdrawList.setSelected(true);
            layerWithdraw.setVisibility(View.GONE);
            layerWithdrawList.setVisibility(View.VISIBLE);
        }
    }
    
    private void OnGetMainData()
    {
        // DEPOSIT_INFO takes no body, so null is passed in place of the JSON.
        HttpRequestVO httpRequest = DaeriyaUtil.getHttpRequestVO("DEPOSIT_INFO", null, mCtx);
        new GetMainDataAsynkTask(mCtx).execute(httpRequest);    
    }
    
    private class GetMainDataAsynkTask extends DaeriyaAsyncTask
    {
        public GetMainDataAsynkTask(Context context)
        {
            super(context, R.string.str_loading);
            isWaitDialog = true;
        }
        
        @Override
        protected void onPostExecute(JSONObject jsonObject)
        {
            try
            {
                if(jsonObject != null)
                {
                    // For a JSON null value, org.json's getString returns the text null, and that
                    // text is treated here as no name. A missing key throws, and the views not yet
                    // set keep their old values.
                    etHolderName.setText(!jsonObject.getString("name").equals("null")?jsonObject.getString("name"):"");
                    tvMyDeposit.setText(CommonUtil.stringFormat(jsonObject.getInt("total_deposit")));
                    tvEnableDeposit.setText(CommonUtil.stringFormat(jsonObject.getInt("withdrawable_deposit")));
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        @Override
        protected void onFailure()
        {
            super.onFailure();
            // Only the deposit fetch is offered again: yes reruns OnGetMainData, and no just
            // closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
            builder.setMessage(R.string.err_network);
            builder.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    OnGetMainData();                        
                }
            }).setNegativeButton(R.string.str_no, null).show();
        }
    }

    private void sendWithdraw()
    {
        try
        {
            // Checks run in order and stop at the first failure. Each failure shows a
            // non-cancelable alert with its own message and sends no request, so a one-letter name
            // fails here before the account number is checked.
            if(etHolderName.getText().toString().length()<2)
            {
                AlertDialog.Builder SetBuilder = new AlertDialog.Builder(mCtx);
                SetBuilder.setCancelable(false);
                SetBuilder.setMessage(R.string.withdraw_err_01);
                SetBuilder.setPositiveButton(R.string.str_identify, null).show();          
            }
            else if(etAccountNum.getText().toString().length()<8)
            {
                AlertDialog.Builder SetBuilder = new AlertDialog.Builder(mCtx);
                SetBuilder.setCancelable(false);
                SetBuilder.setMessage(R.string.withdraw_err_02);
                SetBuilder.setPositiveButton(R.string.str_identify, null).show();          
            }
            else if(etAmount.getText().length()==0 || new Integer(etAmount.getText().toString())<10000)
            {
                AlertDialog.Builder SetBuilder = new AlertDialog.Builder(mCtx);
                SetBuilder.setCancelable(false);
                SetBuilder.setMessage(R.string.withdraw_err_03);
                SetBuilder.setPositiveButton(R.string.str_identify, null).show();          
            }
            else
            {
                JSONObject json = new JSONObject();
                // The amount goes out as the typed string, not as the parsed number.
                json.put("bank_name", bankName[spBankName.getSelectedItemPosition()]);
                json.put("holder_name", etHolderName.getText().toString());
                json.put("account_num", etAccountNum.getText().toString());
                json.put("amount", etAmount.getText().toString());
                
                HttpRequestVO httpRequest = DaeriyaUtil.getHttpRequestVO("WITHDRAW", json, mCtx);
                new SendWithdrawAsyncTask(mCtx).execute(httpRequest);    
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private class SendWithdrawAsyncTask extends DaeriyaAsyncTask
    {
        public SendWithdrawAsyncTask(Context context)
        {
            super(context, R.string.str_loading);
            isWaitDialog = true;
        }
        
        @Override
        protected void onPostExecute(JSONObject jsonObject)
        {
            try
            {
                if(jsonObject != null)
                {
                    // The server's code field decides the outcome. Only the text 200 counts as
                    // success.
                    if(jsonObject.getString("code").equals("200"))
                    {
                        // The holder name and bank selection stay filled. Only the account number
                        // and amount are cleared before the list tab is shown and reloaded with
                        // the current range.
                        etAccountNum.setText("");
                        etAmount.setText("");
                        OnInitDisplay(WITHDRAW_LIST);
                        getWithdrawList();
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                        // Code 801 gets a fixed message from resources. Any other code shows the
                        // server's msg text as it stands.
                        if(jsonObject.getString("code").equals("801"))
                        {
                            builder.setMessage(R.string.withdraw_err_04);
                        }
                        else
                        {
                            builder.setMessage(jsonObject.getString("msg"));
                        }
                        // Acknowledging any rejection reloads the balances, so the withdrawable
                        // amount on screen matches the server again.
                        builder.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                OnGetMainData();                        
                            }
                        }).show();
                    }
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        @Override
        protected void onFailure()
        {
            super.onFailure();
            // A network failure offers a retry of the balance fetch, not of the withdrawal, so the
            // user has to press withdraw again to resend the request.
            AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
            builder.setMessage(R.string.err_network);
            builder.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    OnGetMainData();                        
                }
            }).setNegativeButton(R.string.str_no, null).show();
        }
    }
    
    DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // The tag holds the same Calendar set in onCreate, so this edits that object in place
            // and keeps its time of day. The list reloads right away with the new start date.
            Calendar startCal = (Calendar)btnStartDate.getTag();
            startCal.set(Calendar.YEAR, year);
            startCal.set(Calendar.MONTH, monthOfYear);
            startCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            btnStartDate.setTag(startCal);
            btnStartDate.setText(sdf.format(startCal.getTime()));
            
            getWithdrawList();
        }
    };

    
    DatePickerDialog.OnDateSetListener stopDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // Edits the stop Calendar in place, the same way as the start listener. The list
            // reloads even when the new stop date falls before the start, and getWithdrawList then
            // rejects it.
            Calendar stopCal = (Calendar)btnStopDate.getTag();
            stopCal.set(Calendar.YEAR, year);
            stopCal.set(Calendar.MONTH, monthOfYear);
            stopCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            btnStopDate.setTag(stopCal);
            btnStopDate.setText(sdf.format(stopCal.getTime()));
            getWithdrawList();
        }
    };
    
    private void getWithdrawList()
    {
        try
        {
            // Compares full timestamps. Both Calendars share the time of day from onCreate, so
            // picking the same day for start and stop counts as equal and is allowed, while a
            // start one day after the stop shows a toast and sends nothing.
            if(((Calendar)btnStartDate.getTag()).getTime().getTime()>((Calendar)btnStopDate.getTag()).getTime().getTime())
            {
                Toast.makeText(this, R.string.mileage_msg_type03, Toast.LENGTH_SHORT).show();
            }
            else
            {
                JSONObject json = new JSONObject();
                // The dates are read from the button text, which the date listeners keep in the
                // yyyy-MM-dd form.
                json.put("start_date", btnStartDate.getText().toString());
                json.put("stop_date", btnStopDate.getText().toString());
                
                HttpRequestVO httpRequest = DaeriyaUtil.getHttpRequestVO("WITHDRAW_LIST", json, mCtx);
                new GetWithdrawListAsyncTask(mCtx).execute(httpRequest);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private class GetWithdrawListAsyncTask extends DaeriyaAsyncTask
    {
        public GetWithdrawListAsyncTask(Context context)
        {
            super(context, R.string.str_loading);
            isWaitDialog = true;
        }
        
        @Override
        protected void onPostExecute(JSONObject jsonObject)
        {
            // A null reply leaves the rows, the totals and the adapter as they were.
            if(jsonObject != null)
            {
                try
                {
                    if(mListArray!=null)
                    {
                        // Cleared before parsing, so rows from an earlier range never mix with the
                        // new reply.
                        mListArray.clear();
                    }
                    JSONArray list = new JSONArray();
                    list = jsonObject.getJSONArray("list");
                    int cnt = list.length();
                    int sum = 0;
                    if(cnt>0)
                    {
                        for (int i=0; i<cnt; i++)
                        {
                            WithdrawVO data = new WithdrawVO();
                            JSONObject jo = new JSONObject();
                            jo = list.getJSONObject(i);
                            // The sum grows along with the rows. For example, amounts 10000 and
                            // 20000 give two rows and a sum of 30000.
                            sum += jo.getInt("amount");
                            data.setAmount(jo.getInt("amount"));
                            data.setDate(jo.getString("date"));
                            data.setBankName(jo.getString("bank_name"));
                            data.setState(jo.getString("state"));

                            mListArray.add(data);
                        }
                    }
                    // The totals are written only after the whole array parses. If a row throws,
                    // the earlier rows stay in the list, but the count and sum keep their previous
                    // text.
                    tvTotalCnt.setText(mListArray.size()+"건");
                    tvSum.setText(CommonUtil.stringFormat(sum));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the list shows whatever rows were added before
                // it.
                OnGetData(mListArray);
            }
        }
    }
}
