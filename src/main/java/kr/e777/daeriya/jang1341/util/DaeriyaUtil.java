/*
 * Builds the request envelope that each call to the app's API shares. The caller supplies a
 * request code and a JSON payload. The device's identity is added from shared preferences, the
 * phone line and the settings, so every screen sends the same parameter set.
 */
package kr.e777.daeriya.jang1341.util;

import android.content.Context;

import kr.e777.carpool.lib.util.CommonUtil;
import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.Constants;
import kr.e777.daeriya.jang1341.Setting;

import org.json.JSONObject;

public class DaeriyaUtil {

	/**
	 * 서버 요청을 만든다: 요청코드, 데이터, 회사코드, 회원 전화번호, 토큰, 그리고 서버가 받았다고 할 때까지 푸시 등록 아이디.
	 */
	public static HttpRequestVO getHttpRequestVO(String code, JSONObject json, Context ctx) {
		DaeriyaSharedPrefHelper pref = DaeriyaSharedPrefHelper.getInstance(ctx);
		HttpRequestVO request = new HttpRequestVO(Constants.DAERIYA_API_URL);
		request.addParam("code", code);
		// A null payload is sent as an empty string, not the text null, so the data parameter is
		// always present.
		request.addParam("data", json == null ? "" : json.toString());
		request.addParam("company", Setting.COMPANY_CODE);
		request.addParam("phone", CommonUtil.getTelephon(ctx));
		request.addParam("token", pref.getUserToken());
		// reg_id is added only while the sent flag is false and a registration id is stored. Once
		// the flag reads true, requests stop carrying it.
		if (!pref.getC2DMSendId() && pref.getC2DMRegisterId().length() > 0) {
			request.addParam("reg_id", pref.getC2DMRegisterId());
		}
		return request;
	}
}
