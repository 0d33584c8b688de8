/*
 * A mutable holder for one place in a location list. Every field is kept as a string, including
 * the id, dates, geocode, distance and deposit. Eight fields have setters only: cate_02, id, memo,
 * app_user_id, edit_date, state, reg_date and menu. They can be stored but not read back through
 * this class.
 */
package kr.e777.daeriya.jang1341.vo;

public class LocationListDataVO {

	/**
	 * geocode is held as a single string; this class does not split it into coordinates.
	 */
	private String geocode;
	private String cate_02;
	private String id;
	private String cate_01;
	private String memo;
	private String app_user_id;
	private String edit_date;
	private String state;
	private String addr;
	private String reg_date;
	private String store_name;
	private String store_number;
	private String path;
	private String url;
	/**
	 * deposit and deposit_type are both plain strings, and no conversion to a number happens here.
	 */
	private String deposit;
	private String deposit_type;
	private String homepage;
	/**
	 * distance is text, so a caller sorting by it must parse it first. In string order "10" sorts
	 * before "9".
	 */
	private String distance;
	private String menu;

	public String getGeocode() {
		return geocode;
	}

	public void setGeocode(String geocode) {
		this.geocode = geocode;
	}

	public void setCate_02(String cate_02) {
		this.cate_02 = cate_02;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCate_01() {
		return cate_01;
	}

	public void setCate_01(String cate_01) {
		this.cate_01 = cate_01;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setApp_user_id(String app_user_id) {
		this.app_user_id = app_user_id;
	}

	public void setEdit_date(String edit_date) {
		this.edit_date = edit_date;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_number() {
		return store_number;
	}

	public void setStore_number(String store_number) {
		this.store_number = store_number;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getDeposit_type() {
		return deposit_type;
	}

	public void setDeposit_type(String deposit_type) {
		this.deposit_type = deposit_type;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}
}
