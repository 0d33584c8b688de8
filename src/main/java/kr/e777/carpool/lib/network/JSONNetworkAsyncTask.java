/*
 * Runs one HTTP request per task off the UI thread and returns the parsed JSON body on the UI
 * thread. onPreExecute shows a wait dialog that cannot be cancelled, but only when the context is
 * an Activity that is not finishing. doInBackground encodes the HttpRequestVO params and sends
 * them as a GET query or a POST form body, then keeps the response headers and reads the body as
 * text. The StringBuilder overload of onPostExecute closes the dialog through onFinish, parses the
 * text and calls the abstract JSONObject overload. That overload gets null when the request
 * throws, the body is blank or the text is not a JSON object.
 */
package kr.e777.carpool.lib.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.e777.carpool.lib.util.CommonUtil;
import kr.e777.carpool.lib.vo.HttpRequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버와 JSON 으로 통신하는 AsyncTask
 * 응답 헤더는 소문자 이름으로 headers 에 담기고, 본문은 JSONObject 로 onPostExecute(JSONObject) 에 전달된다.
 */
public abstract class JSONNetworkAsyncTask extends AsyncTask<HttpRequestVO, Void, StringBuilder> {

	/**
	 * Only METHOD_POST is tested, so any other value, METHOD_GET included, sends a GET with the
	 * params in the query string.
	 */
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;

	/** 응답헤더 (소문자 이름) */
	protected Map<String, List<String>> headers;

	/** UI 스레드 핸들러 */
	protected Handler handler;

	/** 대기 다이얼로그 사용 유무 */
	protected boolean isWaitDialog = true;

	private final Context context;
	private final String waitMessage;
	private final int method;
	private Dialog waitDialog;

	public JSONNetworkAsyncTask(Context context, String waitMessage, int method) {
		this.context = context;
		this.waitMessage = waitMessage;
		this.method = method;
		this.handler = new Handler(Looper.getMainLooper());
	}

	public Context getContext() {
		return context;
	}

	@Override
	protected void onPreExecute() {
		if (isWaitDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
			waitDialog = CommonUtil.createWaitDialog(context, waitMessage);
			waitDialog.show();
		}
	}

	@Override
	protected StringBuilder doInBackground(HttpRequestVO... params) {
		HttpRequestVO request = params[0];
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			// Pairs are joined in the map's iteration order, which is insertion order for
			// HttpRequestVO, and a null value is sent as empty. For example, {id="a b", pw=null}
			// becomes id=a+b&pw=.
			for (Map.Entry<String, String> param : request.getParams().entrySet()) {
				if (query.length() > 0) query.append('&');
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
			}
			String address = request.getUrl();
			// For GET, the query is added with & when the URL already has a ? and with ?
			// otherwise. For example, x?a=1 plus b=2 gives x?a=1&b=2.
			if (method != METHOD_POST && query.length() > 0) {
				address += (address.contains("?") ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			if (method == METHOD_POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}

			int code = conn.getResponseCode();
			headers = new HashMap<String, List<String>>();
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				// The status line comes back under a null key and is skipped. Names are
				// lowercased, so Set-Cookie is found as set-cookie.
				if (header.getKey() != null) {
					headers.put(header.getKey().toLowerCase(), header.getValue());
				}
			}

			// Status 400 and above reads the error stream, so an error reply with a JSON body
			// still reaches the subclass. A null stream leaves the body empty.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			StringBuilder body = new StringBuilder();
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					body.append(line).append('\n');
				}
				reader.close();
			}
			return body;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(StringBuilder result) {
		onFinish();
		JSONObject json = null;
		// A blank body skips parsing and delivers null.
		if (result != null && result.toString().trim().length() > 0) {
			try {
				json = new JSONObject(result.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onPostExecute(json);
	}

	/**
	 * 통신이 끝나면 대기 다이얼로그를 닫는다.
	 */
	protected void onFinish() {
		if (waitDialog != null && waitDialog.isShowing()) {
			try {
				waitDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		waitDialog = null;
	}

	protected abstract void onPostExecute(JSONObject result);
}
