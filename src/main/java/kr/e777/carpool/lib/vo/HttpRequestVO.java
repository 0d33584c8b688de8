/*
 * Holds one request's URL and its parameters in insertion order. JSONNetworkAsyncTask encodes them
 * into the query string or the POST body.
 */
package kr.e777.carpool.lib.vo;

import java.util.LinkedHashMap;

/**
 * 서버 요청 한 건: 주소와 보낼 값들
 */
public class HttpRequestVO {

	private String url;
	private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public HttpRequestVO(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public LinkedHashMap<String, String> getParams() {
		return params;
	}

	public void addParam(String name, String value) {
		params.put(name, value);
	}
}
