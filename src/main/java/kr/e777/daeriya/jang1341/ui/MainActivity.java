/*
 * Runs the app's main screen, which shows the deposit balance, the current address and buttons
 * that dial services or open other screens. onCreate loads service rows from the local database,
 * then setDirectCallNumber fills the per-service phone numbers and securityKey. Only after that
 * may DirectCallLocation and displayDirectCall pick the main call number, because they index into
 * that list. Location fixes from up to two listeners go to a background task, which saves the
 * coordinates, reverse-geocodes them into vLocalText and stops updates once a fix is accurate
 * enough. The deposit figure is fetched through an async task whenever onGetData finds
 * isReflashData set.
 */
package kr.e777.daeriya.jang1341.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kr.e777.carpool.lib.util.StringFormatUtil;
import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.DaeriyaApp;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.Setting;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.uiAutoReceipt.AutoReceiptMain;
import kr.e777.daeriya.jang1341.uiBarcode.BarcodeGeneration;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;
import kr.e777.daeriya.jang1341.util.PhoneUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses pref, mDb, mCtx, mIntent, mMethod, securityKey and mSavedMoneyUnit, none of them declared
 * here, so they come from BaseMainActivity, which also routes clicks to onClick through this
 * listener.
 */
public class MainActivity extends BaseMainActivity {
	
	/**
	 * Read and written only by the getter and setter below; nothing in this class assigns a view
	 * to it.
	 */
	private ImageView vUserKakao;

	/**
	 * Stays -1 until the first DEPOSIT_INFO response is parsed by setOnDisplay.
	 */
	private int mTotal_deposit = -1; //예치금
	private Resources mRes;
	/**
	 * Starts true so the first onGetData fetches the deposit. It is cleared before each fetch and
	 * set again only by an incoming intent carrying REFLASH_DATA.
	 */
	private boolean isReflashData = true;
	private TextView vLocalText;	// 장소
	/**
	 * Starts as the call-center number, is overwritten by the last service_type "1" row in
	 * setDirectCallNumber, and then by the chosen row in displayDirectCall.
	 */
	private String mDirectCall;		// 일반콜
	private String mQuickCall;		// 퀵콜
	/**
	 * The service fields hold the phone of the last row with the matching type, or null when there
	 * is none.
	 */
	private String mFlowerCall;		// 꽃배달
	private String mTaxiCall;		// 대리
	private String mTakSongCall;	// 딱송
	private String mEtcCall;		// 기타 콜 (콜센터번호)
	
	/**
	 * Each map is expected to hold service_type, phone, name and icon_security_key. The position
	 * of a row among the service_type "1" rows is the index saved by pref.setDirectCall.
	 */
	private ArrayList<HashMap<String, String>> directArrayList;
	private PhoneUtil mPhoneUtil;
	/**
	 * LocationDistance is never read; lat and lon are set on each fix and then saved to the
	 * preferences.
	 */
	public double LocationDistance = 1000f;
	/**
	 * Both stay -1 until the first fix. They are written on the geocoding task's background
	 * thread.
	 */
	public double lat = -1;
	public double lon = -1;

    /**
     * Set by setLocationProvider and nulled by removeLocationUpdate, so a second removal does
     * nothing.
     */
    private LocationManager locationManager;


	private TextView vUserMyTotal;
	private ImageView vIconButton;



	/**
	 * Set true when a best provider was found and listeners registered, false when the settings
	 * dialog was shown instead.
	 */
	private boolean isLocationSetting = true;
    /**
     * Two separate instances let each registration be removed on its own; both hand their fixes to
     * the same geocoding task.
     */
    private final MapLocationListener mBestLocationListener = new MapLocationListener();
    private final MapLocationListener mGpsLocationListener = new MapLocationListener();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContent(R.layout.activity_main2);
		mRes = getResources();
		// Must be loaded before setDirectCallNumber and DirectCallLocation, which both read it.
		directArrayList = mDb.GetDirectData();

		System.out.println(pref.getDirectCall());
		
		vUserMyTotal = (TextView)findViewById(R.id.my_total);	// 예치금
		vIconButton = (ImageView)findViewById(R.id.main_badge);	// 예치금 0원 뱃지 아이콘
		vLocalText = (TextView)findViewById(R.id.my_location1);
		
		vLocalText.setSelected(true);
		
		// Button Listener connection
		findViewById(R.id.main_help_btn).setOnClickListener(this);
		findViewById(R.id.main_setting_btn).setOnClickListener(this);
		findViewById(R.id.main_my1).setOnClickListener(this);
		findViewById(R.id.main_location2).setOnClickListener(this);
		findViewById(R.id.main_call_btn).setOnClickListener(this);
		findViewById(R.id.flower_call_btn).setOnClickListener(this);
		findViewById(R.id.btn01).setOnClickListener(this);
		findViewById(R.id.btn02).setOnClickListener(this);
		findViewById(R.id.kakao_area).setOnClickListener(this);
		findViewById(R.id.auto_receipt_btn).setOnClickListener(this);
		findViewById(R.id.deposit_cash_btn).setOnClickListener(this);  /* Barcode */
		findViewById(R.id.map_view1).setOnClickListener(this);
		findViewById(R.id.taksong_call_btn).setOnClickListener(this);
		
		mEtcCall = "0416222222";
		// Without a service_type "1" entry the main call button dials the call-center number.
		mDirectCall = mEtcCall;
		mPhoneUtil = new PhoneUtil(mCtx);

		// Must run before DirectCallLocation, because it appends security keys in service_type "1"
		// row order, and the picker's chosen index is used to read securityKey.
		setDirectCallNumber();

        // On API 23 and up, updates start only if either location permission is already granted;
        // no permission is requested here. Below 23 the permissions are granted at install.
        if(Build.VERSION.SDK_INT >= 23) {
            // Marshmallow+
            int permission01 = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);
            int permission02 = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);

            if(permission01 == PackageManager.PERMISSION_GRANTED || permission02 == PackageManager.PERMISSION_GRANTED)
                setLocationProvider();
        }
        else {
            // Pre-Marshmallow
            setLocationProvider();
        }


		// 일반콜 dialog
		DirectCallLocation();
		
		versionCheck();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Only marks the data stale; the actual request happens on the next onGetData.
		if(intent.getBooleanExtra("REFLASH_DATA", false))
			isReflashData = true;
	}
	
	@Override
	protected void onGetData() {
		super.onGetData();
		// The flag is cleared before the request, so repeated onGetData calls send at most one
		// request until it is set again.
		if(isReflashData){
			isReflashData = false;
			OnGetMainData();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed before the activity is torn down, so no fix reaches a destroyed
		// screen.
		removeLocationUpdate();
		super.onDestroy();
	}

    @Override
    public void onClick(View v) {
    	// One Intent is reused by every case that only needs setClass and extras.
    	Intent i = new Intent();
    	// The base class's onClick does nothing; the cases below cover only this screen's own
    	// views.
    	super.onClick(v);
    	switch (v.getId()) {
		case R.id.main_help_btn:
			// With no banner URL saved, a notice is shown; otherwise the URL is opened by whatever
			// app handles ACTION_VIEW.
			if(TextUtils.isEmpty(pref.getBannerUrl()))
				Toast.makeText(mCtx, "서비스 준비중 입니다", Toast.LENGTH_SHORT).show();
			else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pref.getBannerUrl()));
				startActivity(intent);
			}
			break;

		case R.id.main_setting_btn:
			i.setClass(mCtx, SettingActivity.class);
        	mCtx.startActivity(i);
			break;
			
		case R.id.auto_receipt_btn:
			// Automatic receipts need API 19 (Android 4.4) or newer; older devices get a long
			// toast instead.
			if(Build.VERSION.SDK_INT >= 19){	/* AutoReceipt */
				i.setClass(mCtx, AutoReceiptMain.class);
				mCtx.startActivity(i);
			}
			else
				Toast.makeText(mCtx, "해당 서비스는 4.4이상의 버전부터 사용가능합니다", Toast.LENGTH_LONG).show();
			break;
			
		case R.id.main_location2:
			if(chkGpsService()){
	        	i.setClass(mCtx, LocationActivity.class);
	        	mCtx.startActivity(i);
			}
			break;
			
		case R.id.flower_call_btn:	// 꽃배달
			// The flower screen opens only if at least one service_type "3" row exists, and it
			// receives the last such row's phone.
			if(getCountOfServiceType("3") == 0)
				Toast.makeText(mCtx, "서비스 준비중 입니다", Toast.LENGTH_SHORT).show();
			else{
				i.setClass(mCtx, FlowerActivity.class);
				i.putExtra("flower_num", mFlowerCall);
	    		mCtx.startActivity(i);
			}
			break;
		
		case R.id.taksong_call_btn: // 딱송
			if(getCountOfServiceType("5") == 0) 
				Toast.makeText(mCtx, "서비스 준비중 입니다", Toast.LENGTH_SHORT).show();
			else
				mIntent.sendTel(mTakSongCall);
			break;
			
		case R.id.main_call_btn:
			// When the setting is on, the number is added to contacts only if it is not already
			// there, and then dialed.
			if(Setting.ADDRESS_BOOK_SAVE){
				if(mPhoneUtil.isNotInAddressBook(mDirectCall))
					mPhoneUtil.setContactShopPhoneInfo(mDirectCall, getString(R.string.save_phone_name), R.drawable.ic_launcher);
			}
			mIntent.sendTel(mDirectCall);
			break;
		case R.id.map_view1:
			// The map screen opens only when chkGpsService passes, and it gets the current main
			// call number for dialing.
			if(chkGpsService()){
				Intent intentmap = new Intent(this, MapViewActivity.class);
				intentmap.putExtra("check", "check");
				intentmap.putExtra("tel", mDirectCall);
				startActivity(intentmap);
			}
			break;
			
		case R.id.deposit_cash_btn: // 바코드 생성
			i.setClass(mCtx, BarcodeGeneration.class);
			mCtx.startActivity(i);
			break;
			
		case R.id.main_my1: // 예치금 내역 보기
			i.setClass(mCtx, WithdrawalActivity.class);
        	mCtx.startActivity(i);
			break;
		case R.id.btn01:
			i.setClass(mCtx, MileageActivity.class);
			mCtx.startActivity(i);
			break;
		case R.id.btn02:
			i.setClass(mCtx, LocationWebViewActivity.class);
			i.putExtra("TITLE", mCtx.getString(R.string.webview_title_07));
			// The recommendation page URL carries the company code and the user's saved token as
			// query parameters.
			i.putExtra("WEB_URL", String.format("https://daeriya.example/app/recommend.php?app_com_id=%s&token=%s", Setting.COMPANY_CODE, pref.getUserToken()));
			mCtx.startActivity(i);
			break;
		case R.id.kakao_area:
			sendKakaoTalkLink();
			break;

		default:
			break;
		}
    }
    
    /**
     * Returns true only when both the GPS and network providers are enabled. In that case it may
     * still show a notice if LocationSubList exists but is empty; a null list shows nothing.
     * Otherwise it shows a dialog whose confirm button opens the system location settings, and it
     * returns false.
     */
    private boolean chkGpsService() {
		// GPS check
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			if(IntroActivity.LocationSubList != null && IntroActivity.LocationSubList.size() == 0){
				AlertDialog.Builder Builder02 = new AlertDialog.Builder(mCtx);
				Builder02.setMessage(R.string.msg_location_check02);
				Builder02.setPositiveButton(R.string.str_identify, null).show();
			}
			return true;
		} else {
		  AlertDialog.Builder locationBuilder = new AlertDialog.Builder(mCtx);
		  locationBuilder.setMessage(R.string.msg_location_check01);
		  locationBuilder.setPositiveButton(R.string.str_identify, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		    	startActivity(gpsOptionsIntent);
		    }
		  });
		  locationBuilder.setNegativeButton(R.string.str_cancel, null).show();
		}
		return false;
	}

    private void DirectCallLocation(){
    	if(directArrayList != null){
	    	// The picker appears when there are several service_type "1" entries. With one or none,
	    	// displayDirectCall runs without asking. The dialog is not cancelable, so it can't be
	    	// dismissed without a choice.
	    	if(getCountOfServiceType("1") > 1){
	    		// The array is sized by the same count the loop uses, so every slot is filled in
	    		// row order.
	    		final CharSequence[] PhoneModels = new CharSequence[getCountOfServiceType("1")];
	    		int i = 0;
	        	for (final HashMap<String, String> item : directArrayList)      
	    		{  			
	                if (item.get("service_type").equals("1"))
	                {	
	                	PhoneModels[i++] = item.get("name");
	                }
	    		}
	    		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    		alt_bld.setIcon(R.drawable.ic_launcher);
	    		alt_bld.setTitle(R.string.msg_location_select);
	    		// The saved choice preselects the matching item. A saved value of -1 or out of
	    		// range leaves nothing selected.
	    		alt_bld.setSingleChoiceItems(PhoneModels, pref.getDirectCall(), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int item) {
	    				// When keys exist, the device number is saved with "+82" turned into "0",
	    				// e.g. "+8210…" becomes "010…", together with the key at the chosen index.
	    				if(securityKey.size() != 0){
	        				TelephonyManager mTelephonyManager = (TelephonyManager)mCtx.getSystemService(Context.TELEPHONY_SERVICE);
	    					String phoneNum = mTelephonyManager.getLine1Number();
	    					if(phoneNum != null)
	    						pref.setMyPhone(phoneNum.replace("+82", "0"));
	    					pref.setSecurityKey(securityKey.get(item));
	    				}
	    				pref.setDirectCall(item);
	    				displayDirectCall();
	    		        dialog.cancel();
	    		    }
	    		});
	    		alt_bld.setCancelable(false);
	    		AlertDialog alert = alt_bld.create();
	    		alert.show();
	    	}else{
	    		displayDirectCall();
	    	}
    	}
    }
    
    /**
     * A null directArrayList counts 0. Every entry must carry service_type; otherwise the equals
     * call throws.
     */
    private int getCountOfServiceType(String checkServiceType){
    	int count = 0;
    	for (int i = 0; directArrayList != null && i < directArrayList.size(); i++) 
		{  			
            if (directArrayList.get(i).get("service_type").equals(checkServiceType))
            {			
            	count = count+1;
            }
		}
    	return count;
    }
    
    
    /**
     * Walks the service_type "1" rows with j counting only those rows, so the saved index picks
     * the j-th of them. For types [2,1,3,1] and saved index 1, row 3 is used. An empty phone falls
     * back to the call-center number. A saved index beyond the count leaves mDirectCall as set
     * earlier.
     */
    private void displayDirectCall(){
    	String str = getResources().getString(R.string.main_loation_btn);
    	String mDirectName = null;
		if (directArrayList != null) {
			HashMap<String, String> directItem = new HashMap<String, String>();
			if (pref.getDirectCall() >= 0) {
				int j = 0;
				for (int i = 0; i < directArrayList.size(); i++) {
					if (!directArrayList.get(i).get("service_type").equals("1"))
						continue;
					if (pref.getDirectCall() == j) {
						if(directArrayList.get(i).get("phone").length() > 0){
							mDirectCall = directArrayList.get(i).get("phone");
							mDirectName = directArrayList.get(i).get("name");
						}
						else mDirectCall = "0416222222";
						break;
					}
					j++;
				}
			} else {
				// A negative saved index takes row 0 whatever its service type; an empty list here
				// would throw.
				mDirectCall = directArrayList.get(0).get("phone");
				mDirectName = directArrayList.get(0).get("name");
			}
		}
		else{
			mDirectCall = "0416222222";
		}
		
		// With exactly one direct row no picker was shown, so the phone and the first security key
		// are saved here instead of in the dialog.
		if(getCountOfServiceType("1") == 1 && securityKey.size() != 0){
			TelephonyManager mTelephonyManager = (TelephonyManager)mCtx.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNum = mTelephonyManager.getLine1Number();
			if(phoneNum != null)
				pref.setMyPhone(phoneNum.replace("+82", "0"));
			pref.setSecurityKey(securityKey.get(0));
		}
		
		mMethod.patternDirectCallNum(mDirectCall).length();
	}
    
	/**
	 * Expects an int total_deposit and a boolean is_manager. A missing key throws JSONException,
	 * which the caller catches, leaving the view unchanged.
	 */
	private void setOnDisplay(JSONObject json) throws JSONException{
		mTotal_deposit = json.getInt("total_deposit");

		vUserMyTotal.setText(StringFormatUtil.numberUnitFormObject(mTotal_deposit, mSavedMoneyUnit));

		// The badge is shown for managers and removed from layout otherwise.
		if(json.getBoolean("is_manager")){
			vIconButton.setVisibility(View.VISIBLE);
		}else{
			vIconButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Later rows overwrite earlier ones of the same type, and types other than "1" to "5" are
	 * ignored. Every type "1" row appends its key, so securityKey ends up with one key per direct
	 * row, in list order.
	 */
	private void setDirectCallNumber(){
		for (int i = 0; directArrayList != null && i < directArrayList.size(); i++) 
		{  			
            if (directArrayList.get(i).get("service_type").equals("1"))
            {	
            	mDirectCall = directArrayList.get(i).get("phone");
            	securityKey.add(directArrayList.get(i).get("icon_security_key"));
            }
            else if (directArrayList.get(i).get("service_type").equals("2"))
            	mQuickCall = directArrayList.get(i).get("phone");
            else if (directArrayList.get(i).get("service_type").equals("3"))
            	mFlowerCall = directArrayList.get(i).get("phone");
            else if (directArrayList.get(i).get("service_type").equals("4"))
            	mTaxiCall = directArrayList.get(i).get("phone");
            else if (directArrayList.get(i).get("service_type").equals("5"))
            	mTakSongCall = directArrayList.get(i).get("phone");
		}
	}
	
	private void OnGetMainData(){
		// Builds the DEPOSIT_INFO request from the shared helper; the response arrives in
		// onPostExecute below.
		HttpRequestVO params = DaeriyaUtil.getHttpRequestVO("DEPOSIT_INFO", null, mCtx);
		new GetMainDataAsynkTask(mCtx).execute(params);
	}
	
	private class GetMainDataAsynkTask extends DaeriyaAsyncTask{
		public GetMainDataAsynkTask(Context context) {
			super(context, R.string.str_loading);
			// Clears the base task's isWaitDialog flag for this background refresh.
			isWaitDialog = false;
		}
		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			// A null response or any parsing error leaves the balance and badge as they were.
			if(jsonObject != null){
				try{
					setOnDisplay(jsonObject);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public ImageView getMenuKakaotalk() {
		return vUserKakao;
	}

	public void setMenuKakaotalk(ImageView vUserKakao) {
		this.vUserKakao = vUserKakao;
	}

	/**
	 * Builds a share text from the saved message. If the message contains %1$s, the device number
	 * is filled in; with no number String.format inserts "null". The app name goes before the
	 * message and the store link after it, and a chooser is opened. Any exception is printed and
	 * ignored.
	 */
	private void sendKakaoTalkLink(){
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager)mCtx.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNum = mTelephonyManager.getLine1Number();
			if(phoneNum != null)
				phoneNum = phoneNum.replace("+82", "0");
			String strMessage;
			if(pref.getKakaotalkMessage().contains("%1$s"))
				strMessage = String.format(pref.getKakaotalkMessage(), phoneNum);
			else
				strMessage = pref.getKakaotalkMessage();

			String strAppName = mRes.getString(R.string.app_name);
			String AppMessage = strAppName + "\n" + strMessage;

			String marketAdress = "http://market.android.com/details?id=kr.e777.daeriya.jang1341";

			final Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");

			share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			share.putExtra(Intent.EXTRA_TEXT, AppMessage+"\n"+marketAdress);
			startActivity(Intent.createChooser(share, "추천하기"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks the best enabled provider for medium accuracy at low power. If none exists, it asks
	 * the user to open settings, or to cancel, which broadcasts "kill" and finishes this screen.
	 * GPS is registered separately when enabled, so one provider can end up with both listeners. A
	 * minimum time and distance of 0 deliver every update.
	 */
	private void setLocationProvider(){
        // GPS check
        locationManager = (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);

        // Passing true limits the choice to enabled providers, so null means no usable provider
        // right now.
        String bestProvider = locationManager.getBestProvider(criteria, true);
        if(bestProvider != null) {
            isLocationSetting = true;
            locationManager.requestLocationUpdates(bestProvider, 0, 0, mBestLocationListener);
        }
        else {
            isLocationSetting = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.msg_location_check01);
            builder.setPositiveButton(R.string.str_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Opens settings with request code 0; this class has no onActivityResult, so
                    // returning does not re-register listeners.
                    startActivityForResult(
                            new Intent(android.provider.Settings
                                    .ACTION_LOCATION_SOURCE_SETTINGS), 0);

                }
            })
                    .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("kill");
                            intent.setType(DaeriyaApp.mPackageName+"/killAll");
                            sendBroadcast(intent);

                            finish();

                        }
                    })
                    .show();
        }

        // 항상 같은 정밀도의 데이터를 얻을 수는 없다. <-- GPS의 수신 상태에 따라서 변경되기 때문이다.
        // 위치정보는 상황에 따라 서로 다른 오차를 발생시키는 기지국 및 GPS 모듈 등으로부터만 얻어와야 하기 때문에
        // 정확한 위치정보를 얻기 위해서는 위치 정보의 오차 범위를 주시하고 있어야 한다.
        if(locationManager.isProviderEnabled(locationManager.GPS_PROVIDER))
            locationManager.requestLocationUpdates(locationManager.GPS_PROVIDER, 0, 0, mGpsLocationListener);
    }

    // 더 이상 위치 정보가 필요 없으므로 위치정보를 제거하는 메소드
    private void removeLocationUpdate(){
        // Removes both listeners even if only one was registered, then nulls the manager so later
        // calls are no-ops.
        if(locationManager != null){
            locationManager.removeUpdates(mGpsLocationListener);
            locationManager.removeUpdates(mBestLocationListener);
            locationManager = null;
        }
    }

    // 위치 정보를 받기위한 이벤트 리스너
    private class MapLocationListener implements LocationListener {
        public void onLocationChanged(Location location) {

            // Each fix starts a new task, so several geocoding tasks can overlap when fixes arrive
            // quickly.
            new GetLastLocationAsynkTask(mCtx).execute(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    }

    // 사용자 위치 정보를 통해서 주소를 추출해내는 코드
    private class GetLastLocationAsynkTask extends AsyncTask<Location, Void, Void>{
        public GetLastLocationAsynkTask(Context mCtx) {
            super();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Location... params) {
            // Coordinates are saved to preferences before geocoding, so they persist even when
            // geocoding fails.
            Location location = params[0];

            System.out.println("location update ");
            if(location != null){
                try{
                    Geocoder geoCode = new Geocoder(mCtx, Locale.KOREAN);	// 위도, 경도를 현재 사용자의 로컬 언어의 주소로 변환해주는 역할
                    lat = location.getLatitude();
                    lon = location.getLongitude();

                    pref.setLocationLat(lat);
                    pref.setLocationLon(lon);

                    // An empty result makes get(0) throw. The catch below swallows it, leaving the
                    // address text unchanged and updates running.
                    List<Address> mAddress = geoCode.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                    Address address = mAddress.get(0);
                    String LocationName;
                    String SubLocationName;
                    String LastName;
                    // Uses the admin area as the top level when present. Otherwise it uses the
                    // locality, with the sub-locality or, failing that, the sub-admin area below
                    // it.
                    if(address.getAdminArea() != null){
                        LocationName = address.getAdminArea();
                        SubLocationName = address.getSubAdminArea();
                        address.getFeatureName();
                    }
                    else{
                        LocationName = address.getLocality();
                        if(address.getSubLocality() != null
                                && address.getSubLocality().length() > 0)
                            SubLocationName = address.getSubLocality();
                        else
                            SubLocationName = address.getSubAdminArea();

                    }

                    LastName = address.getFeatureName();
                    String ThoroughfareName = address.getThoroughfare();
                    // LocationName : 시
                    // SubLocationName : 구 ( 동 )
                    // LastName : 상세주소

                    if(LocationName != null ){

                        if(LocationName != null){
                            LocationName.trim();
                        }
                        if(SubLocationName != null){
                            SubLocationName = SubLocationName.trim();
                        }
                        else
                            SubLocationName = "";
                        if(LastName != null){
                            LastName.trim();
                        }

                        // Each address line is posted to the UI thread, and each post replaces the
                        // previous text, so the label ends up showing the last line with a
                        // trailing newline.
                        for(int i=0; i<=address.getMaxAddressLineIndex(); i++) {
                            String address1 = address.getAddressLine(i) + "\n";
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String tempStr = address1;
                                    // Drops the country-name prefixes so the label starts at the
                                    // region.
                                    tempStr = tempStr.replace("대한민국 ", "");
                                    tempStr = tempStr.replace("남한 ", "");
                                    vLocalText.setText(tempStr);
                                }
                            });
                        }

                        System.out.println("location update " + SubLocationName);

                        // A fix accurate to under 2000 metres ends all updates, so later movement
                        // is not tracked on this screen.
                        if(location.getAccuracy() < 2000) {
                            removeLocationUpdate();
                        }

                        return null;
                    }
                    else{
                        System.out.println("location update addr null");
                        return null;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            else
                System.out.println("code : 02");
            return null;
        }
    }

    /**
     * Prompts for an update when the store version saved in preferences is newer than the
     * installed versionName.
     */
    private void versionCheck(){
        try {
            String device_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            int nStoreVersion = 0;
            int nDeviceVersion = 0;

            // Versions are compared part by part, a missing part counting 0, and the loop stops at
            // the first part that differs, e.g. "1.10" is newer than "1.9.5". A missing store
            // version has no parts, so no prompt appears. A non-digit part makes parseInt throw,
            // which the last catch swallows, again with no dialog.
            String[] store = pref.getStoreVersion() != null ? pref.getStoreVersion().split("\\.") : new String[0];
            String[] device = device_version != null ? device_version.split("\\.") : new String[0];
            // Stops as soon as a part differs. For store "2.0.1" and device "2.0", k=2 compares 1
            // with 0, so the prompt appears.
            for(int k = 0; k < Math.max(store.length, device.length) && nStoreVersion == nDeviceVersion; k++) {
                nStoreVersion = k < store.length ? Integer.parseInt(store[k]) : 0;
                nDeviceVersion = k < device.length ? Integer.parseInt(device[k]) : 0;
            }

            if(nStoreVersion > nDeviceVersion) {
                // Confirm opens this package's store page through a market URI, and cancel just
                // dismisses the dialog.
                new AlertDialog.Builder(mCtx).setIcon(R.drawable.ic_launcher)
                        .setTitle(" ")
                        .setMessage(R.string.user_update01)
                        .setPositiveButton(R.string.str_identify,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        final Intent intent = new Intent(
                                                Intent.ACTION_VIEW);
                                        intent
                                                .setData(Uri
                                                        .parse("market://details?id="
                                                                + mCtx
                                                                .getApplicationContext()
                                                                .getPackageName()));
                                        startActivity(intent);

                                    }
                                }).setNegativeButton(R.string.str_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.cancel();
                            }
                        }).show();
            }
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
