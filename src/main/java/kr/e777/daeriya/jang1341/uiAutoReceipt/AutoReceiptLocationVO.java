package kr.e777.daeriya.jang1341.uiAutoReceipt;

public class AutoReceiptLocationVO {

	private String title;
	private String lat;
	private String lng;

	public AutoReceiptLocationVO(String title, String lat, String lng) {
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
