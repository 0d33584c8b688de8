/*
 * A mutable holder for one withdrawal record: an integer amount plus the date, bank name and state
 * as strings.
 */
package kr.e777.daeriya.jang1341.vo;

public class WithdrawVO {

	/**
	 * amount is a primitive int, so a record built without setAmount reports 0, not null.
	 */
	private int amount;
	private String date;
	private String bankName;
	private String state;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
