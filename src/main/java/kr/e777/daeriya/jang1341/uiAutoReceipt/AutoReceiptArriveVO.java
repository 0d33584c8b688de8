package kr.e777.daeriya.jang1341.uiAutoReceipt;

/**
 * Holds one saved place as strings: address, latitude, longitude and type. It also keeps a numeric
 * id and a selection flag for list use.
 */
public class AutoReceiptArriveVO {

	private String address;
	private String lat;
	private String lng;
	private String arrive_type;
	private int _id;
	/**
	 * Starts false for a new object and is independent of the other fields.
	 */
	private boolean selected;
	/**
	 * Has a getter only, so it stays null unless set inside this class.
	 */
	private String cb;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getArrive_type() {
		return arrive_type;
	}

	public void setArrive_type(String arrive_type) {
		this.arrive_type = arrive_type;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getCb() {
		return cb;
	}
}
