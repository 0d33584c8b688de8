/*
 * An immutable result of a place search. The title, latitude and longitude are kept as strings,
 * set once by the constructor, and exposed only through getters.
 */
package kr.e777.daeriya.jang1341.vo;

public class SearchedLocationVO {

	private String title;
	private String lat;
	private String lng;

	public SearchedLocationVO(String title, String lat, String lng) {
		this.title = title;
		this.lat = lat;
		this.lng = lng;
	}

	public String getTitle() {
		return title;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
