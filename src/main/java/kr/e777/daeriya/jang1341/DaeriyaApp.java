/*
 * Application subclass that fills process-wide static fields when the process starts: the
 * application context, the package name, a map from activity names to screen titles, a shared
 * Calendar and whether the build is debuggable. onLowMemory refills any of these that are null and
 * shows a short toast.
 */
package kr.e777.daeriya.jang1341;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;

public class DaeriyaApp extends Application {

	public static Context aCtx;
	 
	public static boolean isTestMode = true;
	public static boolean isDebugMode = false;

	 
	public static HashMap<String, String> mActivityTitle ;
	public static Calendar mCalendar;

	public static String mPackageName;
	
	@Override
	public void onCreate() {
		super.onCreate();
		aCtx = getApplicationContext();
		mPackageName = getPackageName();
		if(null == mActivityTitle) {
			mActivityTitle = convertActivityName();
		}
		
	 
		if(null == mCalendar) {
			mCalendar = Calendar.getInstance();
		}

		isDebugMode = getBuildMode(aCtx);
	}
	
	@Override
	public void onLowMemory() {
		
		super.onLowMemory();
		
		// Refreshes aCtx only when the title map is missing, so convertActivityName below has a
		// context to read resources from.
		if(null == mActivityTitle) {
			aCtx = getApplicationContext();
		}
		
		if(null == mActivityTitle) {
			mActivityTitle = convertActivityName();
		}
		
	 
		if(null == mCalendar) {
			mCalendar = Calendar.getInstance();
		}

		isDebugMode = getBuildMode(aCtx);
		
		Toast.makeText(getApplicationContext(), "LowMemory", Toast.LENGTH_SHORT).show();
	}

	
	@Override
	public void onTerminate() {
 
		super.onTerminate();
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
 
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Pairs the two resource arrays by index, so titleStr needs at least as many items as
	 * activityName. On a repeated activity name the later title wins. Needs aCtx to be set, which
	 * onCreate does before calling it.
	 */
	public static HashMap<String, String> convertActivityName () {
		HashMap<String, String> resData = new HashMap<String, String>();
		String[] mActivityName  = aCtx.getResources().getStringArray(R.array.activityName);
		String[] mTitleText = aCtx.getResources().getStringArray(R.array.titleStr);
		
		int cnt = mActivityName.length;
		String actvityName, titleText ;
		for(int i=0; i<cnt; i++) {
			actvityName = mActivityName[i];
			titleText = mTitleText[i];
			resData.put(actvityName, titleText);
 		}

		return resData;
	}

	public static boolean getBuildMode(Context context) {
		return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}
 
	
}
