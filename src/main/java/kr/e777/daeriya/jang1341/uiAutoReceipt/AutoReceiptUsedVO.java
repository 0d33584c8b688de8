/*
 * Holds one used-service record entirely as strings. It has a start side and an arrival side, each
 * with a place name, a code and two position values. It also has fare, distance, timing, status
 * and memo fields. Implementing Serializable lets the whole record go into an Intent or Bundle,
 * and all fields are Strings, so no custom serialization is needed.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import java.io.Serializable;

public class AutoReceiptUsedVO implements Serializable {

	private String payment;
	private String day;
	private String id;
	/**
	 * Start-side fields carry an s prefix and arrival-side fields an e prefix. Their accessors
	 * keep the lowercase prefix, as in getsXpos and seteCode.
	 */
	private String startPoint;
	private String sCode;
	/**
	 * Position values are stored exactly as given, with no parsing or range check.
	 */
	private String sXpos;
	private String sYpos;
	private String arrivePoint;
	private String eCode;
	private String eXpos;
	private String eYpos;
	/**
	 * Kept as text, so callers parse it when they need a number.
	 */
	private String km;
	private String type;
	private String tip_pay;
	private String cust_memo;
	private String state;
	/**
	 * date and time are separate strings with no format enforced here.
	 */
	private String date;
	private String time;
	/**
	 * ordStart and ordEnd have setters only, so their values are not read back through this class.
	 */
	private String ordStart;
	private String ordEnd;

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public String getsCode() {
		return sCode;
	}

	public void setsCode(String sCode) {
		this.sCode = sCode;
	}

	public String getsXpos() {
		return sXpos;
	}

	public void setsXpos(String sXpos) {
		this.sXpos = sXpos;
	}

	public String getsYpos() {
		return sYpos;
	}

	public void setsYpos(String sYpos) {
		this.sYpos = sYpos;
	}

	public String getArrivePoint() {
		return arrivePoint;
	}

	public void setArrivePoint(String arrivePoint) {
		this.arrivePoint = arrivePoint;
	}

	public String geteCode() {
		return eCode;
	}

	public void seteCode(String eCode) {
		this.eCode = eCode;
	}

	public String geteXpos() {
		return eXpos;
	}

	public void seteXpos(String eXpos) {
		this.eXpos = eXpos;
	}

	public String geteYpos() {
		return eYpos;
	}

	public void seteYpos(String eYpos) {
		this.eYpos = eYpos;
	}

	public String getKm() {
		return km;
	}

	public void setKm(String km) {
		this.km = km;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTip_pay() {
		return tip_pay;
	}

	public void setTip_pay(String tip_pay) {
		this.tip_pay = tip_pay;
	}

	public String getCust_memo() {
		return cust_memo;
	}

	public void setCust_memo(String cust_memo) {
		this.cust_memo = cust_memo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setOrdStart(String ordStart) {
		this.ordStart = ordStart;
	}

	public void setOrdEnd(String ordEnd) {
		this.ordEnd = ordEnd;
	}
}
