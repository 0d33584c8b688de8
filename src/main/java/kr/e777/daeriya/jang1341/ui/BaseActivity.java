/*
 * Sets up every screen built on it: portrait only, screen kept on, the activity_base shell,
 * preferences, a database open for the activity's life, and a push registration when the device
 * has none. Subclasses put their own layout into the shell with setContent. They extend initData,
 * which runs last in onCreate and registers the receiver that finishes the activity on the shared
 * kill broadcast. They load data in onGetData, which runs on every resume. On the main screen,
 * back asks for confirmation before broadcasting that kill to close all such screens.
 */
package kr.e777.daeriya.jang1341.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.e777.carpool.lib.util.ImageDownloader;
import kr.e777.daeriya.jang1341.Constants;
import kr.e777.daeriya.jang1341.DaeriyaApp;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.db.DaeriyaDbAdapter;
import kr.e777.daeriya.jang1341.util.DaeriyaMethod;
import kr.e777.daeriya.jang1341.util.DaeriyaSharedPrefHelper;
import kr.e777.daeriya.jang1341.util.IntentUtil;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Shared by all activities and created by the first onCreate that finds it null.
	 */
	public static ImageDownloader imageDownloader;

	protected Context mCtx;
	protected DaeriyaDbAdapter mDb;
	/**
	 * Static, so one helper is set once and kept for every later activity.
	 */
	protected static DaeriyaSharedPrefHelper pref;
	protected RelativeLayout vTitleArea;
	protected String mSavedMoneyUnit;
	protected IntentUtil mIntent;
	protected DaeriyaApp mApp;
	protected DaeriyaMethod mMethod;

	/**
	 * Set by initData. If a subclass overrides initData without calling super, it stays null and
	 * onDestroy skips unregistering.
	 */
	private KillReceiver mKillReceiver;

	protected final ArrayList<String> securityKey = new ArrayList<String>();

	protected static final int DIALOG_SNS_SEND = 9999;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		/**set main layout*/
		setContentView(R.layout.activity_base);

		/**init variables*/
		mCtx = this;

		if (mApp == null) {
			mApp = (DaeriyaApp)getApplication();
		}

		if (pref == null) {
			pref = DaeriyaSharedPrefHelper.getInstance(mCtx);
		}

		if (imageDownloader == null) {
			imageDownloader = new ImageDownloader(mCtx);
		}

		mSavedMoneyUnit = getString(R.string.saved_money_unit);

		mMethod = new DaeriyaMethod(mCtx);

		mIntent = new IntentUtil(mCtx);

		/** DB*/
		mDb = new DaeriyaDbAdapter(mCtx);
		// Opened here for the whole activity and closed in onDestroy.
		mDb.open();

		vTitleArea = (RelativeLayout)findViewById(R.id.title_area);
		
		/** GCM*/
		//Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);
		
		/** Get GCM registration id*/
		String regId = GCMRegistrar.getRegistrationId(this);
		
		//Check if regid already presents
		if (regId.equals("")) {
	        //Register with GCM
			try {
				// Registers only when no id is stored; a failure is printed and the next onCreate
				// tries again.
				GCMRegistrar.register(this, Constants.GCM_SENDER);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		// Called last so subclass overrides find the layout, preferences and database already set.
		initData();

	}

	/**
	 * activity에서 데이타 나와야할 경우.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on the first resume after onCreate too, so data loading belongs here rather than in
		// initData.
		onGetData();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		/** DB*/
		if (mDb != null) {
			mDb.close();
			// Nulled so a second close is skipped.
			mDb = null;
		}

		if (mKillReceiver != null) {
			unregisterReceiver(mKillReceiver);
		}

		try {
			// Errors from the push library here are printed and ignored so that destruction
			// continues.
			GCMRegistrar.onDestroy(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void setContent(int layout)
	{
		// The stub can inflate only once, so call this a single time per activity.
		ViewStub mainLayout = (ViewStub)findViewById(R.id.mainLayout);
		mainLayout.setLayoutResource(layout);
		mainLayout.inflate();
	}


	@Override
	protected void onPostResume() {
		super.onPostResume();
	}


	/**
	 * 메인 화면에서는 종료 확인 대화상자를 띄움
	 */
	@Override
	public void onBackPressed() {
		// Only the main screen asks before exiting; other screens go back normally.
		if (this instanceof MainActivity) {
			new AlertDialog.Builder(mCtx)
			.setIcon(R.drawable.ic_launcher)
			.setTitle(" ")
			.setMessage(R.string.msg_finish)
			.setPositiveButton(R.string.str_identify, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// 모두 종료하도록한다.
					Intent intent = new Intent("kill");
					// The type must match the filter built in initData, or no receiver will see
					// the broadcast.
					intent.setType(DaeriyaApp.mPackageName + "/killAll");
					sendBroadcast(intent);
					finish();
				}
			})
			.setNegativeButton(R.string.str_cancel, null).show();
		} else {
			super.onBackPressed();
		}
	}



	public void startIntent(Intent i, boolean isFinish, int startAti, int finishAti) {
		// setFlags replaces any flags already on the caller's intent with CLEAR_TOP alone.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

		if (isFinish) {
			finish();
		}

		// Called after startActivity and finish so the given animations apply to this switch.
		overridePendingTransition(startAti, finishAti);
	}


	protected void startIntent(Class<?> cls, boolean isFinish) {
		Intent i = new Intent(mCtx, cls);

		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(i);

		if (isFinish) finish();

		// Zero for both disables the transition animation.
		overridePendingTransition(0, 0);
	}


	protected void startIntent(Class<?> cls, boolean isFinish, int startAti, int finishAti) {
		Intent i = new Intent(mCtx, cls);

		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(i);

		if (isFinish) finish();

		overridePendingTransition(startAti, finishAti);
	}


	protected void finishAnimation(int startAti, int finishAti) {
		finish();
		overridePendingTransition(startAti, finishAti);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
	}


	/**
	 * 숫자에 , 붙이기
	 * @param stringNum
	 * @return
	 */
	public  String stringFormat(String stringNum){
		// Throws NumberFormatException on text that is not an int. "1234567" becomes "1,234,567"
		// where the default locale groups digits with commas.
		int num = Integer.parseInt(stringNum);

		NumberFormat numForm = NumberFormat.getInstance();
		
		String number = numForm.format(num);
		
		return number;
	}

	public  String stringFormat(int num){
		NumberFormat numForm = NumberFormat.getInstance();

		String number = numForm.format(num);

		return number;
	}


	/**
	 * 액티비티별 화면상속
	 */
	protected void initData()
	{
		try {
			mKillReceiver = new KillReceiver();
			// Matches only the "kill" action with this package's killAll type. A setup error is
			// printed and leaves the activity without the receiver.
			registerReceiver(mKillReceiver, IntentFilter.create("kill", DaeriyaApp.mPackageName + "/" + "killAll"));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 데이타 가져오는 것은 onResume
	 * */
	protected void onGetData() {	}

	/**
	 * 가져온 데이타로 화면 보여주기
	 * */
	protected void onDisplay() {	}


	/**
	 * 디버그 메세지 테스트를 위한 코드
	 */
	protected void testP(int msg)
	{
		testP(getString(msg));
	}


	protected void testP(String msg)
	{
		testP(msg, false);
	}


	protected void testP(String msg, boolean isLong)
	{
		// Toasts and logs only when both debug and test mode are on; isLong picks the toast
		// length.
		if( isLong ) {
			if(DaeriyaApp.isDebugMode && DaeriyaApp.isTestMode) {
				Toast.makeText(mCtx, msg, Toast.LENGTH_LONG).show();
				testPrint(msg);
			}
		} else {
			if(DaeriyaApp.isDebugMode && DaeriyaApp.isTestMode) {
				Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
				testPrint(msg);
			}
		}
	}

	protected void testPrint(Object msg) {
		testPrint("Message", msg);
	}

	protected void testPrint(String title, Object msg) {
		// Prints regardless of the debug flags, unlike testP.
		System.out.println("++++++++++++++++++++++++++++++++++ CYE.Log +++++++++++++++++++++++++++++++++++++++++++");
		System.out.println(title + " : " + msg);
		System.out.println("++++++++++++++++++++++++++++++++++++ END +++++++++++++++++++++++++++++++++++++++++++++");
	}



	private final class KillReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any base activity still registered finishes when the exit broadcast arrives.
			finish();
		}

	}
}
