/*
 * Shows a screen for editing the user's profile and list of merchants, and sends the edits back to
 * the server. On creation it fires a "PERSONAL_INFO" request whose response fills the three input
 * fields and builds one editable merchant row per returned company. onDisplay hides or shows each
 * area according to the Setting flags. Tapping save runs isCheck, which validates the fields,
 * rebuilds mMerchantList from the merchant rows on screen and checks phone numbers for duplicates.
 * OnSetMerchantData then serialises mMerchantList and the three fields into an "EDIT_PERSONAL"
 * request. The result dialog either closes the screen, returns to MainActivity, or offers to send
 * again.
 */
package kr.e777.daeriya.jang1341.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.e777.carpool.lib.util.CommonUtil;
import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.Setting;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;
import kr.e777.daeriya.jang1341.vo.MerchantInfoVO;
import kr.e777.daeriya.jang1341.vo.SponsorVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose own listener handles every button, passed as "this" to setOnClickListener and
 * routed through onClick.
 */
public class UserInfoActivity extends BaseCommonActivity {

    private LinearLayout vMerchantInfo;
    private LinearLayout vMemberArea, vRecommendArea, vOrganizationArea, vMerchantArea, vMemberId;

    private EditText vUserInfo01, vUserInfo02;
    private AutoCompleteTextView vUserInfo03;

    /**
     * Set in onCreate from the "USERNAME_SET" intent extra; after a successful save it decides
     * whether MainActivity is relaunched or the screen just closes.
     */
    private boolean isUserSet = false;
    /**
     * Starts true and becomes false only when the loaded profile already has a sponsor; the touch
     * listener reads it on every touch, so the sponsor dropdown stops opening once a sponsor is on
     * record.
     */
    private boolean isSponser = true;
    private String mPhoneNum;
    /**
     * Shared by the load task, isCheck and OnSetMerchantData: the load fills it from the server,
     * isCheck refills it from the rows on screen when MERCHANT_INFO is on, and OnSetMerchantData
     * sends whatever it holds at that point.
     */
    private ArrayList<MerchantInfoVO> mMerchantList = new ArrayList<MerchantInfoVO>();
    /**
     * Filled by isUniqueArrayList with the index of every phone that has a twin elsewhere in the
     * list; nothing else in this class reads it.
     */
    private ArrayList<Integer> mMerchantCnt = new ArrayList<Integer>();
    private ArrayList<SponsorVO> mSponsorData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.activity_userinfo);

        mPhoneNum = CommonUtil.getTelephon(mCtx);
        mSponsorData = mDb.getSponsorData();

        vMerchantInfo = (LinearLayout) findViewById(R.id.merchant_info);
        vMemberArea = (LinearLayout) findViewById(R.id.userinfo_member_area);
        vRecommendArea = (LinearLayout) findViewById(R.id.userinfo_recommend_area);
        vOrganizationArea = (LinearLayout) findViewById(R.id.userinfo_organization_area);
        vMerchantArea = (LinearLayout) findViewById(R.id.userinfo_merchant_area);
        vMemberId = (LinearLayout) findViewById(R.id.userinfo_member_id);

        vUserInfo01 = (EditText) findViewById(R.id.input_01);
        vUserInfo02 = (EditText) findViewById(R.id.input_02);
        vUserInfo03 = (AutoCompleteTextView) findViewById(R.id.input_03);

        findViewById(R.id.user_info_btn01).setOnClickListener(this);
        findViewById(R.id.user_info_btn02).setOnClickListener(this);
        findViewById(R.id.input_add_btn).setOnClickListener(this);

        // The request is asynchronous, so its response lands after onDisplay has run; the fields
        // and merchant rows are filled in later from onPostExecute.
        OnGetUserData();

        if (getIntent().getBooleanExtra("USERNAME_SET", false)) {
            isUserSet = true;
        }

        onDisplay();

    }

    @Override
    protected void onDisplay() {
        super.onDisplay();

        int visible = View.VISIBLE;

        // The dropdown is attached only when the organization area is enabled and sponsor data
        // exists; otherwise the field is plain free text.
        if (Setting.JOINUS_ORGANIZATION && mSponsorData != null) {
            ArrayList<String> mSponesor = new ArrayList<String>();

            // The dropdown entries are the names of the locally stored sponsors, the values
            // isCheck accepts.
            for (SponsorVO item : mSponsorData) {
                mSponesor.add(item.getName());
            }

            ArrayAdapter mSponsorAdapter = new ArrayAdapter(mCtx, R.layout.item_list_dropdown, mSponesor);

            vUserInfo03.setAdapter(mSponsorAdapter);
            // On each touch-down the full list is shown, so suggestions appear before any letter
            // is typed, but only while isSponser is still true.
            vUserInfo03.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if (isSponser) {
                                vUserInfo03.showDropDown();
                            }
                    }
                    // Returning false leaves the event unconsumed, so the field still takes focus
                    // and moves its cursor as usual.
                    return false;
                }
            });
        }

        // Each area is shown or removed from layout (GONE, not INVISIBLE) by its own Setting flag;
        // the same flags also gate the checks in isCheck.
        visible = Setting.JOINUS_INFO ? View.VISIBLE : View.GONE;
        vMemberArea.setVisibility(visible);

        visible = Setting.JOINUS_RECOMMEND ? View.VISIBLE : View.GONE;
        vRecommendArea.setVisibility(visible);

        visible = Setting.JOINUS_ORGANIZATION ? View.VISIBLE : View.GONE;
        vOrganizationArea.setVisibility(visible);

        visible = Setting.MERCHANT_INFO ? View.VISIBLE : View.GONE;
        vMerchantArea.setVisibility(visible);

        visible = Setting.MEMBER_ID ? View.VISIBLE : View.GONE;
        vMemberId.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.user_info_btn01:
                finish();
                break;

            case R.id.user_info_btn02:
                // Nothing is sent unless every check passes; isCheck also rebuilds mMerchantList,
                // so it must run before OnSetMerchantData reads that list.
                if (isCheck()) {
                    OnSetMerchantData();
                }
                break;

            case R.id.input_add_btn:
                setAddMerchantInfo();
                break;
        }
    }

    /**
     * Appends one empty merchant row; rows may be added any number of times, and isCheck later
     * reads them in child order.
     */
    private void setAddMerchantInfo() {
        // ---------------------------------------------------------------
        // 가맹정 정보 넣기
        // ---------------------------------------------------------------
        final View layout = LayoutInflater.from(mCtx).inflate(R.layout.item_joinus_input, null);

        RelativeLayout mAddressArea = (RelativeLayout) layout.findViewById(R.id.input_address_area);
        mAddressArea.setVisibility(Setting.MERCHANT_ADDRESS ? View.VISIBLE : View.GONE);

        // The listener keeps a reference to its own inflated row, so delete removes exactly that
        // row and no other.
        layout.findViewById(R.id.input_delete)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vMerchantInfo.removeView(layout);
                    }
                });
        vMerchantInfo.addView(layout);
    }

    private void setAddMerchantInfo(MerchantInfoVO item) {
        // ---------------------------------------------------------------
        // 가맹정 정보 넣기
        // ---------------------------------------------------------------
        final View layout = LayoutInflater.from(mCtx).inflate(R.layout.item_joinus_input, null);

        ((TextView)layout.findViewById(R.id.input_01)).setText(item.getmName());
        ((TextView)layout.findViewById(R.id.input_02)).setText(item.getmPhone());

        // 가맹정 주소 정보가 있다면...
        if (Setting.MERCHANT_ADDRESS) {
            ((TextView)layout.findViewById(R.id.input_03)).setText(item.getmAdd01());
            ((TextView)layout.findViewById(R.id.input_04)).setText(item.getmAdd02());
        }

        // The address block is hidden when MERCHANT_ADDRESS is off, matching the address fields
        // being left unfilled above.
        RelativeLayout mAddressArea = (RelativeLayout) layout.findViewById(R.id.input_address_area);
        mAddressArea.setVisibility(Setting.MERCHANT_ADDRESS ? View.VISIBLE : View.GONE);

        layout.findViewById(R.id.input_delete)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vMerchantInfo.removeView(layout);
                    }
                });
        vMerchantInfo.addView(layout);
    }


    /**
     * Returns false at the first failed rule, after showing a dialog or toast and usually clearing
     * and focusing the offending field. The recommender check runs only when the field is
     * non-empty and both JOINUS_INFO and JOINUS_RECOMMEND are on. The sponsor must match a known
     * name exactly. Merchant rows are checked last.
     */
    private boolean isCheck() {
        // ---------------------------------------------------------------
        // 수정정보 입력 오류 체크
        // ---------------------------------------------------------------
        if (vUserInfo02.getText().length() != 0 && Setting.JOINUS_INFO && Setting.JOINUS_RECOMMEND) {
            // Example: an 8-character entry such as "01012345" fails here, while a 9-character one
            // goes on to the own-number comparison.
            if (vUserInfo02.getText().length() < 9) {
                AlertDialog.Builder phoneBuilder = new AlertDialog.Builder(mCtx);
                phoneBuilder.setMessage(R.string.msg_joinus_check07);
                phoneBuilder.setPositiveButton(R.string.str_identify, null).show();

                vUserInfo02.setText(null);
                vUserInfo02.requestFocus();

                return false;
            } else if (mPhoneNum.equals(vUserInfo02.getText().toString())) {
                AlertDialog.Builder nameBuilder = new AlertDialog.Builder(mCtx);
                nameBuilder.setMessage(R.string.msg_joinus_check06);
                nameBuilder.setPositiveButton(R.string.str_identify, null).show();

                vUserInfo02.setText(null);
                vUserInfo02.requestFocus();

                return false;
            }
        }

        // ---------------------------------------------------------------
        // 입력한 소속(스폰서)이 리스트에 등록되었는지 체크
        // ---------------------------------------------------------------
        if (Setting.JOINUS_ORGANIZATION && mSponsorData != null) {

            // Trimmed before matching, so " Seoul " matches a sponsor named "Seoul"; an empty
            // entry skips the check and is allowed.
            String tempSponsor = vUserInfo03.getText().toString().trim();
            boolean isSponsor = true;

            if (tempSponsor.length() > 0) {
                for (SponsorVO item : mSponsorData) {
                    // The loop does not stop at the first match; a flag set to false means the
                    // name was found.
                    if (tempSponsor.equals(item.getName())) {
                        isSponsor = false;
                    }
                }

                if (isSponsor) {
                    AlertDialog.Builder nameBuilder = new AlertDialog.Builder(mCtx);
                    nameBuilder.setMessage(R.string.msg_joinus_check12);
                    nameBuilder.setPositiveButton(R.string.str_identify, null).show();

                    vUserInfo03.setText(null);
                    vUserInfo03.requestFocus();

                    return false;
                }

            }
        }


        // ---------------------------------------------------------------
        // 가맹정 정보 입력 오래 체크
        // ---------------------------------------------------------------
        if (Setting.MERCHANT_INFO) {
            // Collects the trimmed, non-empty phone of every row, including rows that then fail,
            // for the duplicate checks after the loop.
            ArrayList<String> mMerchant = new ArrayList<String>();

            // Cleared before the rows are read so that pressing save again does not pile up copies
            // of the same merchants.
            if (mMerchantList != null) {
                mMerchantList.clear();
            }

            // A row with both name and phone empty is skipped silently. A row with only one of the
            // two filled aborts with a toast. A filled row is turned into a MerchantInfoVO.
            int cnt = vMerchantInfo.getChildCount();

            for (int i = 0; i < cnt; i++) {
                View mLayout = vMerchantInfo.getChildAt(i);
                EditText vMerchantName = (EditText) mLayout.findViewById(R.id.input_01);
                EditText vMerchantPhone = (EditText) mLayout.findViewById(R.id.input_02);
                EditText vMerchantAdd01 = (EditText) mLayout.findViewById(R.id.input_03);
                EditText vMerchantAdd02 = (EditText) mLayout.findViewById(R.id.input_04);

                // ---------------------------------------------------------------
                // 중복 체크용 가맹점 연락처 수집
                // ---------------------------------------------------------------
                if (vMerchantPhone.getText().length() != 0) {
                    mMerchant.add(vMerchantPhone.getText().toString().trim());
                }

                // ---------------------------------------------------------------
                // 가맹정 정보가 입력 되었는지 체크
                // ---------------------------------------------------------------
                if (vMerchantName.getText().length() != 0 || vMerchantPhone.getText().length() != 0) {

                    // 이름이 입력 되었는지 체크
                    if (vMerchantName.getText().length() == 0) {
                        vMerchantName.requestFocus();
                        Toast.makeText(mCtx, R.string.msg_joinus_check04, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // 전화번호가 입력 되었는지 체크
                    if (vMerchantPhone.getText().length() == 0) {
                        vMerchantPhone.requestFocus();
                        Toast.makeText(mCtx, R.string.msg_joinus_check05, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // 가맹점 정보 객채 저장
                    if (vMerchantName.getText().length() != 0 && vMerchantPhone.getText().length() != 0) {
                        if (vMerchantPhone.getText().length() < 1) {
                            vMerchantPhone.setText(null);
                            vMerchantPhone.requestFocus();

                            Toast.makeText(mCtx, R.string.msg_joinus_check07, Toast.LENGTH_SHORT).show();

                            return false;
                        }

                        // 가맹점 휴대전화 사용불가 환경일때 휴대전화번호(010) 입력시 경고메세지 출력.
                        else if (vMerchantPhone.getText().toString().startsWith("01") && Setting.MERCHANT_NO_MOBILE) {
                            vMerchantPhone.setText(null);
                            vMerchantPhone.requestFocus();

                            Toast.makeText(mCtx, R.string.msg_joinus_check08, Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            // Name and phone are stored exactly as typed (untrimmed); the address
                            // is copied only when MERCHANT_ADDRESS is on, otherwise it is left
                            // unset.
                            MerchantInfoVO item = new MerchantInfoVO();
                            item.setmName(vMerchantName.getText().toString());
                            item.setmPhone(vMerchantPhone.getText().toString());
                            if (Setting.MERCHANT_ADDRESS) {
                                item.setmAdd01(vMerchantAdd01.getText().toString());
                                item.setmAdd02(vMerchantAdd02.getText().toString());
                            }

                            // Rows keep their on-screen order in mMerchantList, and that order
                            // carries into the "company" array that is sent.
                            mMerchantList.add(item);
                        }
                    }
                }
            }

            if (mMerchant != null) {
                // Both failures show the same message: a merchant phone equal to the recommender's
                // number, or the same phone in two rows.
                if (isRecommendArrayList(mMerchant)) {
                    Toast.makeText(mCtx, R.string.msg_joinus_check09, Toast.LENGTH_SHORT).show();
                    return false;
                } else if (isUniqueArrayList(mMerchant)) {
                    Toast.makeText(mCtx, R.string.msg_joinus_check09, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Returns true when any two positions hold equal strings, so true means a duplicate exists.
     * Each pair is visited in both orders, which is O(n²). Example:
     * ["0212345678","0311112222","0212345678"] matches at i=0,j=2 and at i=2,j=0, leaving
     * mMerchantCnt = [0, 2] and returning true.
     */
    private boolean isUniqueArrayList(ArrayList<String> keywordList) {
        // 배열에서 중복값의 위치를 찾기
        boolean isCheck = false;

        // 일부를 삭제 후 새로 등록하는 경우 방어코드
        if (mMerchantCnt != null) {
            mMerchantCnt.clear();
        }

        for (int i = 0; i < keywordList.size(); i++) {
            for (int j = 0; j < keywordList.size(); j++) {
                if (i != j) {
                    if (keywordList.get(i).equals(keywordList.get(j))) {
                        isCheck = true;
                        mMerchantCnt.add(i);
                    }
                }
            }
        }

        return isCheck;
    }

    /**
     * True when any phone in the list equals the trimmed recommender number; an empty recommender
     * field always yields false.
     */
    private boolean isRecommendArrayList(ArrayList<String> keywordList) {
        // 추천인 연락처와 가맹점 연락처가 동일한 경우
        boolean isCheck = false;
        String mRecommend = vUserInfo02.getText().toString().trim();

        if (mRecommend.length() > 0) {

            for (int i = 0; i < keywordList.size(); i++) {
                if (keywordList.get(i).equals(mRecommend)) {
                    isCheck = true;
                }
            }
            return isCheck;

        } else {
            return isCheck;
        }

    }

    /**
     * True only for a non-empty string in which every char lies between 0x30 and 0x39 inclusive;
     * returns false at the first char outside that range. A null argument throws from equals.
     */
    public boolean isNumberChk(String text) {
        boolean result = false;

        if (!text.equals("")) {
            char charText;

            for (int i = 0; i < text.length(); i++) {
                charText = text.charAt(i);

                if ((charText < 0x30) || (charText > 0x39)) {
                    return result;
                }
            }

            result = true;
        }

        return result;
    }


    // 사용자 정보 요청 결과
    private class GetUserDataAsynkTask extends DaeriyaAsyncTask {
        /**
         * Shows a waiting dialog with the loading text while the request runs; the response JSON,
         * or null, reaches onPostExecute.
         */
        public GetUserDataAsynkTask(Context context) {
            super(context, R.string.str_loading);
            this.isWaitDialog = true;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                // A null response leaves every field and row as it is.
                if (jsonObject != null) {
                    if (mMerchantList != null) {
                        mMerchantList.clear();
                    }

                    // The name field is filled when the key is present and non-empty, and in both
                    // cases it is editable only when USER_NAME_MODIFY is set.
                    if (!jsonObject.isNull("name") && jsonObject.getString("name").length() > 0) {
                        vUserInfo01.setText(jsonObject.getString("name"));
                        vUserInfo01.setEnabled(Setting.USER_NAME_MODIFY);

                    } else {
                        vUserInfo01.setText(null);
                        vUserInfo01.setEnabled(Setting.USER_NAME_MODIFY);
                    }

                    // A recorded recommender locks the field whatever the setting; only an empty
                    // one follows USER_RECOMMEND_MODIFY.
                    if (!jsonObject.isNull("recomm_phone") && jsonObject.getString("recomm_phone").length() > 0) {
                        vUserInfo02.setText(jsonObject.getString("recomm_phone"));
                        vUserInfo02.setEnabled(false);

                    } else {
                        vUserInfo02.setText(null);
                        vUserInfo02.setEnabled(Setting.USER_RECOMMEND_MODIFY);
                    }

                    // Clearing isSponser here also turns off the dropdown opened by the touch
                    // listener from onDisplay.
                    if (!jsonObject.isNull("sponsor") && jsonObject.getString("sponsor").length() > 0) {
                        isSponser = false;
                        vUserInfo03.setText(jsonObject.getString("sponsor"));
                        vUserInfo03.setEnabled(Setting.USER_ORGANIZATION_MODIFY);

                    } else {
                        vUserInfo03.setText(null);
                        vUserInfo03.setEnabled(Setting.USER_ORGANIZATION_MODIFY);
                    }

                    JSONArray jsonList = new JSONArray();
                    JSONObject item = new JSONObject();
                    MerchantInfoVO data = null;

                    // A missing "company" key or a missing field inside an entry throws; the catch
                    // below then stops the method. The fields set above stay filled, but no rows
                    // are built, since rows are added only after the whole array has been read.
                    jsonList = jsonObject.getJSONArray("company");
                    int cnt = jsonList.length();

                    for (int i = 0; i < cnt; i++) {
                        data = new MerchantInfoVO();
                        item = jsonList.getJSONObject(i);
                        data.setmName(item.getString("com_name"));
                        data.setmPhone(item.getString("com_phone"));

                        // 가맹정 주소 정보가 있다면...
                        if (Setting.MERCHANT_ADDRESS) {
                            data.setmAdd01(item.getString("addr1"));
                            data.setmAdd02(item.getString("addr2"));
                        }

                        mMerchantList.add(data);
                    }

                    int size = mMerchantList.size();

                    // Each loaded merchant becomes one pre-filled editable row; deleting or
                    // editing rows changes the screen only until isCheck rebuilds the list.
                    for (int i = 0; i < size; i++) {
                        setAddMerchantInfo(mMerchantList.get(i));
                    }
                }

            } catch (Exception e) {
                // Any JSON error is only logged; the user sees whatever was filled in before it.
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends no payload; the profile is identified by whatever DaeriyaUtil attaches for the
     * "PERSONAL_INFO" request.
     */
    private void OnGetUserData() {
        HttpRequestVO data = null;

        data = DaeriyaUtil.getHttpRequestVO("PERSONAL_INFO", null, mCtx);
        new GetUserDataAsynkTask(mCtx).execute(data);
    }

    /**
     * Shows a waiting dialog while the edit request runs, then branches on the integer "code" in
     * the response. A null response, or one without "code", shows nothing.
     */
    private class SetMerchantDataAsynkTask extends DaeriyaAsyncTask {
        public SetMerchantDataAsynkTask(Context context) {
            super(context, R.string.str_loading);
            this.isWaitDialog = true;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                int mCode = 0;

                try {
                    mCode = jsonObject.getInt("code");

                    switch (mCode) {
                        // The success dialog cannot be cancelled, so the user must press the
                        // button that leaves the screen.
                        case 200: // 설정 성공
                            AlertDialog.Builder SetBuilder = new AlertDialog.Builder(UserInfoActivity.this.mCtx);
                            SetBuilder.setCancelable(false);
                            SetBuilder.setMessage(R.string.user_msg_done);
                            SetBuilder.setPositiveButton(R.string.str_identify, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // CLEAR_TOP returns to an existing MainActivity in the back
                                    // stack, and "REFLASH_DATA" tells it to reload; this screen
                                    // then finishes either way.
                                    if (isUserSet) {
                                        Intent intent = new Intent(UserInfoActivity.this.mCtx, MainActivity.class);
                                        intent.putExtra("REFLASH_DATA", true);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        finish();
                                    }
                                }
                            }).show();

                            break;


                        // The server rejected the recommender, so the field is cleared and focused
                        // for a new entry; the screen stays open.
                        case 702: // 추천인이 등록되지 않았을때.
                            AlertDialog.Builder recommBuilder = new AlertDialog.Builder(UserInfoActivity.this.mCtx);
                            recommBuilder.setMessage(R.string.err_702);
                            recommBuilder.setPositiveButton(R.string.str_identify, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    vUserInfo02.setText(null);
                                    vUserInfo02.requestFocus();
                                }
                            }).show();

                            break;


                        // The message text comes from the response's "msg" field rather than a
                        // local resource.
                        case 999: // 중복되는 가맹정 전화번호
                            AlertDialog.Builder overlapBuilder = new AlertDialog.Builder(UserInfoActivity.this.mCtx);
                            overlapBuilder.setMessage(jsonObject.getString("msg"));
                            overlapBuilder.setPositiveButton(R.string.str_identify, null).show();

                            break;

                        // Any other code offers a retry or an exit; the dialog cannot be
                        // cancelled, so one of the two must be chosen.
                        default:
                            AlertDialog.Builder userBuilder = new AlertDialog.Builder(UserInfoActivity.this.mCtx);
                            userBuilder.setCancelable(false);
                            userBuilder.setMessage(R.string.err_network);
                            userBuilder.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends again with the current mMerchantList and field text
                                    // without running isCheck again.
                                    OnSetMerchantData();
                                }
                            }).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();

                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds {"company":[{"name","phone","addr1"?,"addr2"?}], "name", "recomm_phone", "sponsor"}
     * from mMerchantList and the trimmed field text. The keys differ from the
     * "com_name"/"com_phone" keys read on load. An empty list sends an empty "company" array.
     */
    private void OnSetMerchantData() {
        HttpRequestVO data = null;
        JSONObject jsonData = new JSONObject();
        JSONObject item = null;
        JSONArray companyData = new JSONArray();
        MerchantInfoVO mItem = null;

        try {
            // When MERCHANT_INFO is off, isCheck never rebuilds this list, so the merchants loaded
            // from the server are sent back unchanged.
            int cnt = mMerchantList.size();

            for (int i = 0; i < cnt; i++) {
                mItem = new MerchantInfoVO();
                mItem = mMerchantList.get(i);

                item = new JSONObject();
                item.put("name", mItem.getmName());
                item.put("phone", mItem.getmPhone());

                // 가맹정 주소 정보가 있다면...
                if (Setting.MERCHANT_ADDRESS) {
                    item.put("addr1", mItem.getmAdd01());
                    item.put("addr2", mItem.getmAdd02());
                }

                companyData.put(item);
            }

            // Hidden areas are still sent: their fields keep whatever the load task put in them,
            // or empty strings.
            String mName = vUserInfo01.getText().toString().trim();
            String mRecommPhone = vUserInfo02.getText().toString().trim();
            String mSponsor = vUserInfo03.getText().toString().trim();

            jsonData.put("company", companyData);
            jsonData.put("name", mName);
            jsonData.put("recomm_phone", mRecommPhone);
            jsonData.put("sponsor", mSponsor);

            // The request goes out only when building the JSON did not throw; a failure skips it
            // and shows the toast below instead.
            data = DaeriyaUtil.getHttpRequestVO("EDIT_PERSONAL", jsonData, mCtx);
            new SetMerchantDataAsynkTask(mCtx).execute(data);

        } catch (Exception e) {
            // On failure no request is sent and the screen stays open, so the user can press save
            // again.
            e.printStackTrace();
            Toast.makeText(mCtx, R.string.str_fail, Toast.LENGTH_SHORT).show();
        }
    }


}
