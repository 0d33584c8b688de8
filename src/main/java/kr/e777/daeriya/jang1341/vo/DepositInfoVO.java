/*
 * A mutable holder for one deposit record: status, amount, request type, start and stop locations,
 * registration time and two phone numbers. The start and stop locations have setters but no
 * getters, and recomm_phone is read through its public field instead.
 */
package kr.e777.daeriya.jang1341.vo;

public class DepositInfoVO {

	private String status;
	/**
	 * amount is a primitive int, so a record whose amount was never set reads 0, not null.
	 */
	private int amount;
	private String requestType;
	private String startLocation;
	private String stopLocation;
	private String regTime;
	/**
	 * recomm_phone is public and has no getter, so it is read directly. user_phone is private and
	 * has both accessors.
	 */
	public String recomm_phone;
	private String user_phone;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public void setStartLocation(String startLocation) {
		this.startLocation = startLocation;
	}

	public void setStopLocation(String stopLocation) {
		this.stopLocation = stopLocation;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public void setRecomm_phone(String recomm_phone) {
		this.recomm_phone = recomm_phone;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
}
