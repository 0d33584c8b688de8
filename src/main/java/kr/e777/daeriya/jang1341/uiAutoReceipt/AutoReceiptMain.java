/*
 * Runs the screen where a user picks a start, an optional via point and an end on the
 * AutoReceiptMap screen, chooses cash or card, adds a tip and memo, and submits a request. Each
 * pick comes back through onActivityResult, which stores the coordinates and calls
 * changePaymentType or calculateDistance. That shows a straight-line distance and, once start and
 * end are both set, sends an AUTO_ICON_CHECK request whose reply fills sCode, eCode and the fare.
 * Submitting sends those values in an AUTO_ICON_INSERT request; on success a card order is saved
 * to the local database and the history screen opens. Meanwhile the location listeners write the
 * latest fix to preferences, and every map launch reads it as its starting position.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoReceiptMain extends AutoReceiptBase {

    /**
     * Each point constant is both the request code for the map screen and the result code
     * onActivityResult switches on.
     */
    public static final int START_POINT = 1000;
    public static final int MIDDLE_POINT = 1001;
    public static final int END_POINT = 1002;

    private Intent intent;
    private TextView startPointText;
    private TextView middlePointText;
    private TextView endPointText;
    private TextView distanceText;
    private TextView cardBtn;
    private TextView cashBtn;
    private TextView expectationPayment;
    private EditText etcMemo;
    private TextView etcTip;

    private boolean isCard = false;

    /**
     * A coordinate of exactly 0.00 means that point has not been picked; calculateDistance skips
     * its work while a start or end value is still 0.00.
     */
    private double sLat = 0.00;
    private double sLng = 0.00;
    private double mLat = 0.00;
    private double mLng = 0.00;
    private double eLat = 0.00;
    private double eLng = 0.00;

    private String address1;
    private String address2;
    private String address3;
    private LocationManager locationManager;
    private AutoReceiptOrderVO orderVO;

    /**
     * Two separate listener instances, so the best-provider and GPS registrations can each be
     * removed on their own.
     */
    private final MapLocationListener mBestLocationListener = new MapLocationListener();
    private final MapLocationListener mGpsLocationListener = new MapLocationListener();

    /**
     * Set once a start or end has been picked; both must be true before a fare quote is requested.
     */
    private boolean sCheck = false;
    private boolean eCheck = false;
    /**
     * Filled from a successful fare-quote reply and sent with the submitted request; they stay
     * null until the first quote succeeds.
     */
    private String sCode = null;
    private String eCode = null;

    /**
     * Created on each card tap, or on submit when card was never tapped, so the submit check can
     * always read getCancel().
     */
    public AutoReceiptCard cardDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.auto_receipt_activity_main);
        setTitle(getString(R.string.auto_receipt));

        distanceText = (TextView) findViewById(R.id.expectation_distance_text);

        cardBtn = (TextView) findViewById(R.id.payment_type_card);
        cashBtn = (TextView) findViewById(R.id.payment_type_cash);

        startPointText = (TextView) findViewById(R.id.start_point_text);
        middlePointText = (TextView) findViewById(R.id.middle_point_text);
        endPointText = (TextView) findViewById(R.id.end_point_text);
        expectationPayment = (TextView) findViewById(R.id.expectation_payment_edit);
        etcMemo = (EditText) findViewById(R.id.etc_memo);
        etcTip = (TextView) findViewById(R.id.etc_tip);

        cardBtn.setOnClickListener(this);
        cashBtn.setOnClickListener(this);

        findViewById(R.id.search_start_point_btn).setOnClickListener(this); // 출발지
        findViewById(R.id.search_middle_point_btn).setOnClickListener(this); // 경유지
        findViewById(R.id.search_end_point_btn).setOnClickListener(this); // 목적지

        findViewById(R.id.submit_auto_receipt_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.tip_plus).setOnClickListener(this);

        // Providers are registered here only when both GPS and network location are on; otherwise
        // the settings prompt is shown instead.
        if (chkGpsService()) {
            setLocationProvider();
        }

        // This one intent is reused by every later map launch, with its extras overwritten each
        // time.
        intent = new Intent(mCtx, AutoReceiptMap.class);
        intent.putExtra("type", START_POINT);
        intent.putExtra("lat", pref.getLocationlat());
        intent.putExtra("lng", pref.getLocationlot());
        // The start-point map opens straight away, so the first thing the user does is pick a
        // start.
        startActivityForResult(intent, START_POINT);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.search_start_point_btn:
                // The lat/lng extras come from the preference values that getLastLocation keeps
                // updating, so each launch centres on the newest stored fix.
                intent.putExtra("type", START_POINT);
                intent.putExtra("lat", pref.getLocationlat());
                intent.putExtra("lng", pref.getLocationlot());
                startActivityForResult(intent, START_POINT);
                break;
            case R.id.search_middle_point_btn:
                intent.putExtra("type", MIDDLE_POINT);
                intent.putExtra("lat", pref.getLocationlat());
                intent.putExtra("lng", pref.getLocationlot());
                startActivityForResult(intent, MIDDLE_POINT);
                break;
            case R.id.search_end_point_btn:
                intent.putExtra("type", END_POINT);
                intent.putExtra("lat", pref.getLocationlat());
                intent.putExtra("lng", pref.getLocationlot());
                startActivityForResult(intent, END_POINT);
                break;
            case R.id.payment_type_cash:
                isCard = false;
                changePaymentType();
                break;
            case R.id.payment_type_card:
                isCard = true;
                changePaymentType();

                // A fresh card dialog each tap; when it is dismissed its database is closed, and
                // if getCancel() is false the payment type switches back to cash.
                cardDialog = new AutoReceiptCard(mCtx);
                cardDialog.show();
                cardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cardDialog.mDb.close();
                        if (!cardDialog.getCancel()) {
                            isCard = false;
                            changePaymentType();
                        }
                    }
                });
                break;
            case R.id.tip_plus:
                // Each tap adds 1000 up to a cap of 10000. Example: 9000 becomes 10000 and is
                // shown; a tap at 10000 would give 11000, so the label stays and a toast is shown
                // instead.
                int temp = Integer.parseInt(etcTip.getText().toString());
                temp = temp + 1000;
                if (temp <= 10000) {
                    etcTip.setText(Integer.toString(temp));
                } else {
                    Toast.makeText(this, "팁은 최대 10,000원입니다", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.submit_auto_receipt_btn:
                // A point counts as missing when its label is empty or still shows the placeholder
                // string from resources.
                if (startPointText.getText().toString().isEmpty() || startPointText.getText().toString().equals(getString(R.string.auto_receipt_start_setting)) ||
                        endPointText.getText().toString().isEmpty() || endPointText.getText().toString().equals(getString(R.string.auto_receipt_end_setting))) {
                    Toast.makeText(mCtx, getString(R.string.auto_receipt_toast_point_null), Toast.LENGTH_LONG).show();
                    return;
                }
                // A fare of "0" is what a failed quote writes, and an empty fare means no quote
                // has arrived, so either blocks the request.
                if (expectationPayment.getText().toString().replace(",", "").equals("0") || expectationPayment.getText().toString().replace(",", "").isEmpty()) {
                    Toast.makeText(mCtx, "출발지/도착지를 다시 선택해주세요", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Cash users never open the card dialog, so a dialog is made here with
                // setCancel(false) just so the check below has an object to read.
                if (cardDialog == null) {
                    cardDialog = new AutoReceiptCard(mCtx);
                    cardDialog.setCancel(false);
                }
                // Read as (isCard && getCancel()) || !isCard: cash always proceeds, and card
                // proceeds only when the dialog reports getCancel() true.
                if (isCard && cardDialog.getCancel() || !isCard) {
                    JSONObject data = new JSONObject();
                    orderVO = new AutoReceiptOrderVO();

                    try {
                        data.put("addr_start", startPointText.getText().toString());
                        data.put("sCode", sCode);
                        data.put("addr_stop", endPointText.getText().toString());
                        data.put("eCode", eCode);

                        // Start and end are converted from latitude/longitude with LLToTM and sent
                        // with the fractions dropped by the int cast.
                        AutoReceiptConvert convert = new AutoReceiptConvert();
                        double[] start = convert.LLToTM(sLat, sLng);
                        double[] end = convert.LLToTM(eLat, eLng);
                        data.put("start_tm_x_pos", (int) start[0]);
                        data.put("start_tm_y_pos", (int) start[1]);
                        data.put("local_tm_x_pos", (int) end[0]);
                        data.put("local_tm_y_pos", (int) end[1]);

                        data.put("exp_distance", distanceText.getText().toString());
                        // Commas are stripped so the fare is sent as plain digits, for example
                        // "12,000" becomes "12000".
                        data.put("exp_charge", expectationPayment.getText().toString().replace(",", ""));
                        data.put("charge_type", isCard ? "card" : "cash");
                        if (isCard) {
                            // The dash-free card number, month and year also go into orderVO,
                            // which is written to the local database only after the server accepts
                            // the request.
                            data.put("card_number", cardDialog.getAutoReceiptCardVO().getCardNumber().replace("-", ""));
                            data.put("card_month", cardDialog.getAutoReceiptCardVO().getCardMonth());
                            data.put("card_year", cardDialog.getAutoReceiptCardVO().getCardYear());

                            orderVO.setCardNumber(cardDialog.getAutoReceiptCardVO().getCardNumber().replace("-", ""));
                            orderVO.setCardMonth(cardDialog.getAutoReceiptCardVO().getCardMonth());
                            orderVO.setCardYear(cardDialog.getAutoReceiptCardVO().getCardYear());

                            // A null or empty email is sent and stored as "".
                            if (cardDialog.getAutoReceiptCardVO().getCardEmail() != null && !cardDialog.getAutoReceiptCardVO().getCardEmail().isEmpty()) {
                                data.put("card_email", cardDialog.getAutoReceiptCardVO().getCardEmail());
                                orderVO.setCardEmail(cardDialog.getAutoReceiptCardVO().getCardEmail());
                            } else {
                                data.put("card_email", "");
                                orderVO.setCardEmail("");
                            }
                        }
                        data.put("etc_memo", etcMemo.getText().toString());
                        data.put("etc_tip", Integer.parseInt(etcTip.getText().toString()));
                        data.put("security_key", pref.getSecurityKey());
                        data.put("cust_hp", pref.getMyPhone());

                    } catch (JSONException e) {
                        // A JSON failure is only logged, and the request is still sent with
                        // whatever fields were already put.
                        e.printStackTrace();
                    }

                    DaeriyaUtil.getHttpRequestVO("PERSONAL_INFO", null, mCtx);
                    OnAutoReceipt(data);
                } else {
                    Toast.makeText(mCtx, "카드정보를 입력해주세요", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cancel_btn:
                finish();
                break;

        }
    }

    /**
     * Sends the built payload; GetAutoReceiptAsynkTask handles the reply.
     */
    private void OnAutoReceipt(JSONObject data) {
        HttpRequestVO params = DaeriyaUtil.getHttpRequestVO("AUTO_ICON_INSERT", data, mCtx);
        new GetAutoReceiptAsynkTask(mCtx).execute(params);
    }

    /**
     * Highlights the selected payment button and then calls calculateDistance, which requests a
     * new quote because charge_type is part of the quote request.
     */
    private void changePaymentType() {
        cardBtn.setBackgroundResource(isCard ? R.drawable.main_bt_blue : R.drawable.main_bt_g);
        cardBtn.setTextColor(isCard ? Color.WHITE : Color.parseColor("#dcdcdc"));
        cashBtn.setBackgroundResource(!isCard ? R.drawable.main_bt_blue : R.drawable.main_bt_g);
        cashBtn.setTextColor(isCard ? Color.parseColor("#dcdcdc") : Color.WHITE);

        calculateDistance(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, so the map screen must return START_POINT, MIDDLE_POINT or
        // END_POINT as its result code for a pick to be stored.
        switch (resultCode) {
            // RESULT_CANCELED is what the location settings screen (request code 0) comes back
            // with. This case re-registers providers and, with no break, also runs the start-point
            // branch. That branch does nothing when there are no extras.
            case RESULT_CANCELED:
                setLocationProvider();
            case START_POINT:
                if (data != null && data.getExtras() != null) {
                    address1 = data.getExtras().getString("location");
                    startPointText.setText(address1);
                    sLat = data.getExtras().getDouble("lat");
                    sLng = data.getExtras().getDouble("lng");
                    sCheck = true;

                    // Choosing an end point goes through changePaymentType, which calls
                    // calculateDistance and, once both ends are set, requests a fare quote.
                    changePaymentType();
                }
                break;
            case MIDDLE_POINT:
                if (data != null && data.getExtras() != null) {
                    address2 = data.getExtras().getString("location");
                    middlePointText.setText(address2);
                    mLat = data.getExtras().getDouble("lat");
                    mLng = data.getExtras().getDouble("lng");

                    // A via point changes only the shown distance; the quote request does not
                    // include it.
                    calculateDistance(true);
                }
                break;
            case END_POINT:
                if (data != null && data.getExtras() != null) {
                    address3 = data.getExtras().getString("location");
                    endPointText.setText(address3);
                    eLat = data.getExtras().getDouble("lat");
                    eLng = data.getExtras().getDouble("lng");
                    eCheck = true;

                    changePaymentType();
                }
                break;
        }
    }


    /**
     * Every caller passes true. The fare quote at the end runs only when this method gets past the
     * coordinate check.
     */
    private void calculateDistance(boolean check) {
        if (check) {
            if (sLat == 0.00 || sLng == 0.00 || eLat == 0.00 || eLng == 0.00)
                return;

            Location locationA = new Location("point A");
            Location locationB = new Location("point B");
            Location locationC = new Location("point C");

            locationA.setLatitude(sLat);
            locationA.setLongitude(sLng);
            locationC.setLatitude(eLat);
            locationC.setLongitude(eLng);

            double distance = 0.00;

            // The via point is used only when both of its coordinates are non-zero; the distance
            // is then start to via plus via to end.
            if (!(mLat == 0.00 || mLng == 0.00)) {
                locationB.setLatitude(mLat);
                locationB.setLongitude(mLng);

                // distanceTo returns metres along the earth's surface between the two points, as a
                // float.
                distance = Double.valueOf(locationA.distanceTo(locationB));
                distance = distance + Double.valueOf(locationB.distanceTo(locationC));
            } else {
                distance = Double.valueOf(locationA.distanceTo(locationC));
            }

            // Metres become whole kilometres by truncation. Example: 4,800 m + 7,900 m = 12,700 m,
            // shown as "12".
            int intDis = (int) (distance / 1000);
            distanceText.setText(intDis + "");
        }

        if (sCheck && eCheck) {
            JSONObject json = new JSONObject();
            try {
                json.put("addr_start", startPointText.getText().toString());
                json.put("addr_stop", endPointText.getText().toString());
                json.put("charge_type", isCard ? "card" : "cash");
                json.put("security_key", pref.getSecurityKey());
                json.put("cust_hp", pref.getMyPhone());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OnGetPayCheck(json);
        }
    }

    private void OnGetPayCheck(JSONObject data) {
        HttpRequestVO params = DaeriyaUtil.getHttpRequestVO("AUTO_ICON_CHECK", data, mCtx);
        new GetPayCheckAsynkTask(mCtx).execute(params);
    }

    /**
     * Returns true only when both GPS and network location are enabled. Otherwise it shows a
     * prompt that can open the location settings and returns false.
     */
    private boolean chkGpsService() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // gps 와 network 위치정보가 모두 켜져있는지 체크
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        } else {
            // GPS 설정화면으로 이동
            AlertDialog.Builder locationBuilder = new AlertDialog.Builder(mCtx);
            locationBuilder.setMessage(R.string.msg_location_check01);
            locationBuilder.setPositiveButton(R.string.str_identify, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Started without a result, so coming back from settings does not register
                    // providers by itself.
                    startActivity(gpsOptionsIntent);
                }
            });
            locationBuilder.setNegativeButton(R.string.str_cancel, null).show();

            return false;
        }
    }

    private void setLocationProvider() {
        locationManager = (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE); // 낮은 정확도 허용
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 배터리 소모가 많지 않은 것
        criteria.setAltitudeRequired(false);            // 고도 미포함
        criteria.setBearingRequired(false);             // 방향 미포함
        criteria.setSpeedRequired(false);               // 속도 미선택
        criteria.setCostAllowed(true);

        // 조건에 맞는 최적의 위치 제공자 선택
        String bestProvider = locationManager.getBestProvider(criteria, true);

        if (bestProvider != null) {
            // A 0 ms interval and 0 m distance ask for every update; updates stop only once
            // getLastLocation gets a fix under 2000 m or the screen is destroyed.
            locationManager.requestLocationUpdates(bestProvider, 0L, 0.0F, mBestLocationListener);
        } else {
            // 타이틀, 메세지 입력 ( 제목과 내용 )
            AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
            builder.setTitle("타이틀");
            builder.setMessage("내용");

            // 버튼 클릭시 동작
            builder.setPositiveButton(R.string.str_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Request code 0; the settings screen returns RESULT_CANCELED, which
                    // onActivityResult uses to register providers again.
                    startActivityForResult(new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                } // onClick
            });

            builder.setNegativeButton(R.string.str_cancel, null).show();
        }

        // gps를 사용할 수 있으면 리스너 등록
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, mGpsLocationListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fix better than 2000 m may never have come; the listeners go with the screen.
        removeLocationUpdate();
    }

    /**
     * Clearing locationManager makes a second call do nothing, for example after an accurate fix
     * followed by onDestroy.
     */
    private void removeLocationUpdate() {
        if (locationManager != null) {
            locationManager.removeUpdates(mGpsLocationListener);
            locationManager.removeUpdates(mBestLocationListener);
            locationManager = null;
        }
    }

    private void getLastLocation(Location location) {
        if (location != null) {
            try {
                // Stored as strings in preferences, where the map launches read them.
                pref.setLocationlat(Double.toString(location.getLatitude()));
                pref.setLocationlot(Double.toString(location.getLongitude()));

                // 정확도가 지정값 미만이면 업데이트 해제
                if (location.getAccuracy() < 2000)
                    removeLocationUpdate();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("code : 02");
        }
    }

    /**
     * Both listener instances feed every fix into getLastLocation; the status and provider
     * callbacks are ignored.
     */
    private class MapLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            getLastLocation(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    /**
     * task
     */
    private class GetPayCheckAsynkTask extends DaeriyaAsyncTask {

        public GetPayCheckAsynkTask(Context pCtx) {
            super(pCtx, R.string.str_loading);
            // Clears the base task's isWaitDialog flag.
            isWaitDialog = false;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // A null reply leaves the fare text as it was.
            if (jsonObject != null) {
                try {
                    System.out.println("sjw payJson : " + jsonObject.toString());
                    // Code 200 stores the zone codes and fare. Any other code writes "0", which
                    // makes the submit check refuse the request until a new quote succeeds.
                    if (jsonObject.getInt("code") == 200) {
                        sCode = jsonObject.getString("sCode");
                        eCode = jsonObject.getString("eCode");
                        expectationPayment.setText(jsonObject.getString("pay"));
                    } else {
                        expectationPayment.setText("0");

                        if (!jsonObject.isNull("msg")) {
                            Toast.makeText(mCtx, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mCtx, "다시 시도해주세요", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class GetAutoReceiptAsynkTask extends DaeriyaAsyncTask {

        public GetAutoReceiptAsynkTask(Context pCtx) {
            super(pCtx, R.string.str_loading);
            isWaitDialog = false;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    if (jsonObject.getInt("code") == 200) {
                        // Only card orders are saved locally, with the server's order number added
                        // to the card details collected at submit.
                        if (isCard) {
                            orderVO.setOrd_no(jsonObject.getString("return_ord_no"));
                            mDb.InsertOrder(orderVO);
                        }
                        Toast.makeText(mCtx, "접수되었습니다.\n감사합니다.", Toast.LENGTH_LONG).show();
                        // The screen finishes and the history screen opens with the HISTORY type.
                        finish();

                        Intent intent = new Intent(mCtx, AutoReceiptHistory.class);
                        intent.putExtra("type", HISTORY);
                        startActivity(intent);
                    } else {
                        // A failure shows the server's msg when there is one, otherwise a generic
                        // retry toast, and the screen stays open.
                        if (!jsonObject.isNull("msg")) {
                            Toast.makeText(mCtx, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mCtx, "다시 시도해주세요", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
