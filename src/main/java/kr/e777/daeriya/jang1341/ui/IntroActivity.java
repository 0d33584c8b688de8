/*
 * Runs the startup screen. When pref.isAuthority() is true it goes straight to
 * ServiceAgreeActivity; otherwise it makes sure eight runtime permissions are granted and then
 * fetches initialization data from the server. The permission check in onCreate and the answer in
 * onRequestPermissionsResult both lead to OnGetInitData, which either starts GetInitDataAsynkTask
 * or, with no network, jumps to MainActivity. The task's onPostExecute copies the response into
 * preferences, the local database and the static LocationSubList, then picks the next step:
 * MainActivity, a consent dialog, or an update prompt through mMethod. The fields isVersionCheck,
 * isCoercionCheck and isCheck are shared between that response handling and the dialog's click
 * listeners.
 */
package kr.e777.daeriya.jang1341.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import kr.e777.carpool.lib.util.CommonUtil;
import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.Setting;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;
import kr.e777.daeriya.jang1341.util.NetworkUtil;
import kr.e777.daeriya.jang1341.vo.LocationSubListVO;
import kr.e777.daeriya.jang1341.vo.SponsorVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Stays true unless the server reports a newer version than the installed version code. When
     * false, onPostExecute shows an update prompt instead of moving on to another screen.
     */
    private boolean isVersionCheck = true;
    /**
     * Read only when isVersionCheck is false: true picks the forced update and false the optional
     * one. It stays false when the server omits is_coercion or sends it as null.
     */
    private boolean isCoercionCheck = false;
    /**
     * Becomes true once the user opens the second agreement document in the consent dialog. It is
     * passed to JoinUsActivity as the isCheck extra.
     */
    private boolean isCheck = false;

    /**
     * Request code that onRequestPermissionsResult matches against. Any other code falls through
     * the switch and does nothing.
     */
    private final int REQUEST_PERMISSIONS = 1;

    /**
     * Static, so other screens can read it after this activity finishes. It is created in
     * OnGetInitData only when a request is actually sent, and filled from the cate_sub array in
     * onPostExecute.
     */
    public static ArrayList<LocationSubListVO> LocationSubList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_intro);

        // When the stored authority flag is set, the permission check and init request are skipped
        // entirely and this screen closes.
        if(pref.isAuthority()){
            startActivity(new Intent(mCtx, ServiceAgreeActivity.class));
            finish();
        }else {
            // Runtime permissions exist only from API 23. Older devices were granted them at
            // install time, so they go straight to the init request.
            if (Build.VERSION.SDK_INT >= 23) {
                int permission01 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                int permission02 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                int permission03 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                int permission04 = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                int permission05 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
                int permission06 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
                int permission07 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permission08 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);


                // All eight must be granted to skip the prompt. If even one is missing, the full
                // set of eight is requested again.
                if (permission01 == PackageManager.PERMISSION_GRANTED &&
                        permission02 == PackageManager.PERMISSION_GRANTED &&
                        permission03 == PackageManager.PERMISSION_GRANTED &&
                        permission04 == PackageManager.PERMISSION_GRANTED &&
                        permission05 == PackageManager.PERMISSION_GRANTED &&
                        permission06 == PackageManager.PERMISSION_GRANTED &&
                        permission07 == PackageManager.PERMISSION_GRANTED &&
                        permission08 == PackageManager.PERMISSION_GRANTED) {
                    OnGetInitData();
                } else {
                    // One request code covers every permission listed. The result arrives in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(IntroActivity.this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE

                    }, REQUEST_PERMISSIONS);
                }
            } else {
                OnGetInitData();
            }
        }
    }


    /**
     * Without a connection the init request is not sent. The user lands on MainActivity with
     * whatever is already stored, and LocationSubList is not reassigned.
     */
    private void OnGetInitData(){
        if(NetworkUtil.isConnected(mCtx)) {
            HttpRequestVO data = DaeriyaUtil.getHttpRequestVO("INIT", null, mCtx);
            new GetInitDataAsynkTask(mCtx).execute(data);
            // A new list replaces any earlier one each time a request is sent, so entries from a
            // previous run are not carried over.
            LocationSubList = new ArrayList<LocationSubListVO>();
        }else{
            startActivity(new Intent(mCtx, MainActivity.class));
            finish();
        }
    }


    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Starts as true. An empty result array, which the platform returns when the
                // request is interrupted, counts as a refusal, and any single denied entry also
                // turns it false.
                boolean accept = true;
                if(grantResults.length < 1){
                    accept = false;
                }else{
                    for(int i = 0; i < grantResults.length; i++){
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                            accept = false;
                        }
                    }
                }

                if (accept) {
                    OnGetInitData();
                } else {
                    // On refusal a short notice is shown and this screen closes, so the init
                    // request never runs.
                    Toast.makeText(mCtx, "권한을 허용해주셔야 합니다.\n앱을 종료합니다.", Toast.LENGTH_SHORT).show();
                    finish();
                }

                break;
        }
    }


    /**
     * Sends the INIT request built in OnGetInitData. onPostExecute applies the response and
     * decides the next screen, and onFailure handles a request that did not succeed.
     */
    private class GetInitDataAsynkTask extends DaeriyaAsyncTask {

        public GetInitDataAsynkTask(Context context) {
            super(context, R.string.str_loading);
            // Clears the base class's isWaitDialog flag right after the super constructor has
            // received the loading text.
            isWaitDialog = false;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A null response skips all parsing, but the navigation below still runs with the
            // default flags. The user therefore goes to MainActivity or sees the consent dialog.
            if (json != null) {
                JSONObject jsonData = new JSONObject();
                JSONArray DirectList = new JSONArray();
                JSONArray NotiList = new JSONArray();
                // Each getString, getInt or getJSONArray on a missing key throws JSONException.
                // The catch then skips the rest of the parsing but keeps whatever was already
                // stored, and navigation still runs afterwards.
                try {

                    Date mTime = new Date();

                    // Difference between server time and device time
                    long serverTime = CommonUtil.getCalendarFromString(json.getString("time"), "yyyyMMddkkmmss").getTime().getTime();
                    // The result is positive when the server clock is ahead. For example, if the
                    // server reads 12:00:05 and the device reads 12:00:00, 5000 ms is stored as
                    // the string "5000".
                    long time = serverTime - mTime.getTime();
                    pref.setTimeDeviation(time+"");

                    // The direct-call list is rebuilt only when the server's direct_ver is greater
                    // than the stored one. The stored version advances only if InsertDirect
                    // returns true, so a failed insert is tried again on the next launch.
                    if(pref.getDirectVer() < json.getInt("direct_ver")){

                        ArrayList<HashMap<String,String>> directArray = new ArrayList<HashMap<String,String>>();
                        DirectList = json.getJSONArray("direct_call");

                        int cnt = DirectList.length();
                        for(int i = 0; i < cnt; i++){
                            HashMap<String,String> notiDirect = new HashMap<String,String>();

                            JSONObject jsonDirect = new JSONObject();
                            jsonDirect = DirectList.getJSONObject(i);

                            // All five keys are required. If one is missing from any entry, the
                            // exception aborts the whole list before InsertDirect runs, and
                            // direct_ver stays unchanged.
                            notiDirect.put("phone",         jsonDirect.getString("phone"));
                            notiDirect.put("name",          jsonDirect.getString("name"));
                            notiDirect.put("service_type",  jsonDirect.getString("service_type"));
                            notiDirect.put("lat_lon",       jsonDirect.getString("lat_lon"));
                            notiDirect.put("icon_security_key",  jsonDirect.getString("icon_security_key"));

                            directArray.add(notiDirect);
                        }
                        if(mDb.InsertDirect(directArray)){
                            pref.setDirectVer(json.getInt("direct_ver"));
                        }
                    }

                    // Notices follow the same versioning rule. A null text turns the notice state
                    // off without updating noti_ver, so the next launch checks again.
                    if(pref.getNoticeVer() < json.getInt("noti_ver")){
                        JSONObject jsonNoti = new JSONObject();
                        jsonNoti = json.getJSONObject("noti");

                        if(jsonNoti.isNull("text")){
                            pref.setNoticeState(false);
                        }else {
                            String title = getString(R.string.str_noti);

                            HashMap<String,Object> notiData = new HashMap<String,Object>();
                            notiData.put("key",     jsonNoti.getInt("key"));
                            notiData.put("type",    "notice");
                            notiData.put("title",   title);
                            notiData.put("text",    jsonNoti.getString("text"));

                            // When InsertNoti returns -1, neither the stored notice version nor
                            // the notice state changes.
                            if(mDb.InsertNoti(notiData) != -1){
                                pref.setNoticeVer(json.getInt("noti_ver"));
                                pref.setNoticeState(true);
                            }
                        }
                    }

                    // Sponsor names arrive as a plain string array. An empty array writes nothing
                    // and leaves the database contents as they are.
                    if(!json.isNull("sponsor")){
                        JSONArray sponsorList = json.getJSONArray("sponsor");
                        int sponsorCnt = sponsorList.length();
                        if(sponsorCnt > 0){
                            ArrayList<SponsorVO> data = new ArrayList<SponsorVO>();
                            for(int i = 0; i < sponsorCnt; i++){
                                SponsorVO item = new SponsorVO();
                                item.setName(sponsorList.getString(i));

                                data.add(item);
                            }
                            mDb.insertSponesor(data);
                        }
                    }


                    // This field and the ones below are written only when present and non-null. An
                    // absent field keeps its previously stored value.
                    if(!json.isNull("kakao_msg")){
                        System.out.println("KAKAOTALK : " + json.getString("kakao_msg"));
                        pref.setKakaotalkMessage(json.getString("kakao_msg"));
                    }

                    if(!json.isNull("banner")){
                        pref.setBanner(json.getString("banner"));
                    }
                    if(!json.isNull("user_token")){
                        pref.setUserToken(json.getString("user_token"));
                    }
                    if(!json.isNull("homepage")){
                        pref.setBannerUrl(json.getString("homepage"));
                    }
                    if(!json.isNull("apk_version")){
                        pref.setStoreVersion(json.getString("apk_version"));
                    }
                    if(!json.isNull("notipage")){
                        pref.setNotiUrl(json.getString("notipage"));
                    }

                    // Entries are appended to the static LocationSubList. Within each entry, id,
                    // cate_01_id and title are set only when present, so a missing one keeps the
                    // LocationSubListVO default.
                    if(!json.isNull("cate_sub")) {
                        JSONArray list = json.getJSONArray("cate_sub");
                        int listCnt = list.length();

                        if (listCnt > 0) {
                            for (int i = 0; i < listCnt; i++) {
                                LocationSubListVO item = new LocationSubListVO();
                                JSONObject order = list.getJSONObject(i);
                                if (!order.isNull("id")) {
                                    item.setId(order.getString("id"));
                                }
                                if (!order.isNull("cate_01_id")) {
                                    item.setCate_01_id(order.getString("cate_01_id"));
                                }
                                if (!order.isNull("title")) {
                                    item.setTitle(order.getString("title"));
                                }

                                LocationSubList.add(item);
                            }
                        }
                    }

                    // is_join is required. If it is absent, the exception skips the version
                    // comparison below and isVersionCheck stays true.
                    pref.setJoined(json.getBoolean("is_join"));

                    // A newer app version exists on the server; is_coercion forces the update
                    if(CommonUtil.getVersionCode(mCtx) < json.getInt("ver")){
                        // For example, with installed version code 12 and server ver 13, the flow
                        // switches to the update path below.
                        isVersionCheck = false;
                        if(!json.isNull("is_coercion")){
                            isCoercionCheck    = json.getBoolean("is_coercion");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Reached when no newer version was found or the response was unusable. Joined users,
            // or builds with Setting.INTERO_NO_JOIN, go straight to MainActivity; everyone else
            // sees the consent dialog.
            if (isVersionCheck) {
                if (pref.getJoined() || Setting.INTERO_NO_JOIN) {
                    startActivity(new Intent(getContext(), MainActivity.class));
                    finish();
                } else {


                    Dialog builder =
                            new Dialog(mCtx, R.style.Dialog);
                    LayoutInflater mInflater = LayoutInflater.from(mCtx);
                    View view = mInflater.inflate(R.layout.item_agreement_consent, null);

                    TextView vAgreementMsg = (TextView) view.findViewById(R.id.user_agreement_message);
                    // The message depends on two build settings. It shows one text for the join
                    // flow with an editable recommender, another for the join flow without it, and
                    // a plain agreement text otherwise.
                    if (Setting.INTERO_JOIN_US) {
                        if(Setting.USER_RECOMMEND_MODIFY){
                            vAgreementMsg.setText(R.string.msg_add_nominator);
                        }else{
                            vAgreementMsg.setText(R.string.msg_only_nominator);
                        }
                    } else {
                        vAgreementMsg.setText(R.string.msg_add_agreement);
                    }
                    // Opens the first agreement document in the web view. Unlike the second
                    // document, it leaves isCheck unchanged.
                    view.findViewById(R.id.user_agreement_content01).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent_set01 = new Intent(mCtx, LocationWebViewActivity.class);
                            intent_set01.putExtra("TITLE", getString(R.string.webview_title_05));
                            intent_set01.putExtra("WEB_URL", "https://agreement.example/app/agreement_01.php?app_com=sample01");
                            startActivity(intent_set01);
                        }
                    });
                    view.findViewById(R.id.user_agreement_content02).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Set before the web view opens, so only opening the document counts,
                            // not reading it to the end.
                            isCheck = true;
                            Intent intent_set02 = new Intent(mCtx, LocationWebViewActivity.class);
                            intent_set02.putExtra("TITLE", getString(R.string.webview_title_06));
                            intent_set02.putExtra("WEB_URL", "https://agreement.example/app/agreement_02.php?app_com=sample01");
                            startActivity(intent_set02);
                        }
                    });
                    // Accepting marks the user as joined before leaving, so later launches skip
                    // this dialog. With the join flow enabled, the user goes to JoinUsActivity
                    // carrying isCheck.
                    view.findViewById(R.id.agreement01_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pref.setJoined(true);
                            Intent intent;
                            if (Setting.INTERO_JOIN_US) {
                                intent = new Intent(mCtx, JoinUsActivity.class);
                                intent.putExtra("isCheck", isCheck);
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(mCtx, MainActivity.class));
                            }
                            finish();
                        }
                    });
                    // Closing without accepting leaves the joined flag unset, so the dialog
                    // appears again on the next launch. With the join flow enabled this screen
                    // simply closes; otherwise the user still continues to MainActivity.
                    view.findViewById(R.id.alert_close_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!Setting.INTERO_JOIN_US) {
                                startActivity(new Intent(mCtx, MainActivity.class));
                            }
                            finish();
                        }
                    });

                    builder.setContentView(view);
                    builder.show();
                }
            }else{
                // A newer version exists. A true is_coercion picks the forced update, anything
                // else the optional update prompt, and this branch does not finish the activity
                // itself.
                if(isCoercionCheck) {
                    mMethod.CoercionUpdate();
                }else {
                    mMethod.VersionUpdate();
                }
            }

        }
        @Override
        protected void onFailure() {
            if(pref.getJoined()){
                startActivity(new Intent(mCtx, MainActivity.class));
                finish();
            }else {
                super.onFailure();
            }
        }
    }


}
