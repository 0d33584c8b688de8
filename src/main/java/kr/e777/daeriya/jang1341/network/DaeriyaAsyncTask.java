/*
 * Runs a server request in the background and, when the device is connected, reads the x-status,
 * x-token and x-c2dm response headers into fields, storing the token and the push flag in shared
 * preferences. On completion the stored x-status decides the outcome. A missing status, or one
 * starting with 300 or 401, goes to onFailure, which shows an alert. Any other status is passed to
 * the parent's result handling, and subclasses supply the JSON callback.
 */
package kr.e777.daeriya.jang1341.network;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

import kr.e777.carpool.lib.network.JSONNetworkAsyncTask;
import kr.e777.carpool.lib.util.CommonUtil;
import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.util.DaeriyaSharedPrefHelper;
import kr.e777.daeriya.jang1341.util.NetworkUtil;

import org.json.JSONObject;

/**
 * 서버와의 네트워크 통신을 담당하는 AsyncTask
 * 통신이 완료되면 xstatus를 사용하여 에러처리를 한다.
 */
public abstract class DaeriyaAsyncTask extends JSONNetworkAsyncTask {

	/**
	 * Message for the failure alert. onPostExecute first sets it to the text after the last colon
	 * of x-status, and onFailure then replaces it.
	 */
	String errMsg= null;

	/** 응답헤더파라미터 x-status */
	private static String X_STATUS = "x-status";
	/** 응답헤더파라미터 x-token */
	private static String X_TOKEN = "x-token";
	/** 응답헤더파라미터 x-c2dm */
	private static String X_C2DM = "x-c2dm";

	/** 응답헤더 x-status */
	protected String mXstatus;

	/** 응답헤더 x-token */
	protected String mXtoken;

	/** 응답헤더 c2dm */
	protected String mXc2dm;

	/** 전역변수 */
	protected DaeriyaSharedPrefHelper pref;

	/** 컨텍스트 */
	protected Context mCtx;

	/**
	 * 생성자
	 * @param context
	 * @param messageResourceId
	 */
	public DaeriyaAsyncTask(Context context, int messageResourceId) {
		// Sends by POST. The three-argument constructor already sets mCtx.
		this(context, messageResourceId, METHOD_POST);
		this.mCtx = context;
	}

	/**
	 * 생성자
	 * @param context
	 * @param messageResourceId
	 * @param method
	 */
	public DaeriyaAsyncTask(Context context, int messageResourceId, int method) {
		// The loading message is resolved from the resource id before the parent is built.
		super(context, context.getResources().getString(messageResourceId), method);
		pref = DaeriyaSharedPrefHelper.getInstance(context);
		this.mCtx = context;
	}

	@Override
	protected StringBuilder doInBackground(HttpRequestVO... params) {

		StringBuilder result = null;

		// When offline the request is never sent, so result stays null and mXstatus is never set,
		// which sends onPostExecute to onFailure.
		if (NetworkUtil.isConnected(this.mCtx)) {
			result = super.doInBackground(params);

			if(headers != null) {

				List<String> xStatusMap = headers.get(X_STATUS);
				System.out.println("xStatusMap"+xStatusMap);
				// Only the first value of each header is used.
				if(xStatusMap != null && xStatusMap.size() > 0) {
					mXstatus = xStatusMap.get(0); 
					
					mXstatus.startsWith("204");
				}
				List<String> xTokenMap = headers.get(X_TOKEN);
				if(xTokenMap != null && xTokenMap.size() > 0) {
					mXtoken = xTokenMap.get(0);

					// An empty token leaves the stored one unchanged.
					if (mXtoken.length() > 0) {
						pref.setUserToken(mXtoken);
					}
				}

				//send_id 세팅
				List<String> xC2dm = headers.get(X_C2DM);
				if(xC2dm != null && xC2dm.size() > 0) {
					mXc2dm = xC2dm.get(0);

					// Only exactly "y" sets the flag; any other value leaves the stored flag as it
					// was.
					if (mXc2dm.equals("y")) {
						pref.setC2DMSendId(true);
					}
				}

				List<String> xCookieMap = headers.get("set-cookie");
				if (xCookieMap!=null) {
					Iterator<String> it = xCookieMap.iterator();

					while (it.hasNext()) {
						if( it.next().startsWith("JSESSIONID"))  {
							break;
						}
					}
				}
			}
		} 

		return result;
	}

	@Override
	protected void onPostExecute(StringBuilder result)
	{
		System.out.println("x-stat : " + mXstatus);
		// 에러처리
		if (mXstatus == null) {
			onFailure();
		} else {
			// With "300:login required" errMsg becomes "login required"; with no colon it is the
			// whole status.
			String[] mXstatusArr = mXstatus.split(":");
			errMsg = mXstatusArr[mXstatusArr.length-1];
			// Only statuses beginning with 300 or 401 fail here; every other status, including
			// other error codes, reaches the parent's handling.
			if (!mXstatus.startsWith("300") && !mXstatus.startsWith("401") ) {
				super.onPostExecute(result);			
			} else {
				onFailure();
			}
		}
	}

	/**
	 * 실패시
	 */
	protected void onFailure()
	{
		// onFinish runs first, even when there is no handler and so no alert is shown.
		onFinish();

		if (handler != null) {

			Context context = getContext();

			// Status 300 gets the err_300 resource text, any other status such as 401 gets
			// "error", and a missing status gets the fixed Korean text, so errMsg is never null
			// past this point.
			if (mXstatus != null) {
				if (mXstatus.startsWith("300")) {
					errMsg = context.getResources().getString(R.string.err_300);
				}
				else {
					errMsg = "error";
				}
			}
			else {
				errMsg = "에러코드를 알수 없거나 코드가 없습니다.";
			}

			if (errMsg != null) {
				// The alert is posted to the handler and reads errMsg when it runs.
				handler.post(new Runnable() {
					public void run() {
						CommonUtil.showAlert(errMsg, getContext(), null);
					}
				});
				System.out.println("ErrMsg : " + errMsg);
			}
		}
	}

	/**
	 * Subclasses handle the JSON response here.
	 */
	@Override
	protected abstract void onPostExecute(JSONObject result);
}
