/*
 * Carries an order number together with the card number, expiry month and year, and email for that
 * order, as plain strings with getters and setters.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

public class AutoReceiptOrderVO {

	/**
	 * Every field is a String and starts null until its setter runs.
	 */
	private String ord_no;
	private String cardNumber;
	private String cardMonth;
	private String cardYear;
	private String cardEmail;

	public String getOrd_no() {
		return ord_no;
	}

	public void setOrd_no(String ord_no) {
		this.ord_no = ord_no;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCardMonth() {
		return cardMonth;
	}

	public void setCardMonth(String cardMonth) {
		this.cardMonth = cardMonth;
	}

	public String getCardYear() {
		return cardYear;
	}

	public void setCardYear(String cardYear) {
		this.cardYear = cardYear;
	}

	public String getCardEmail() {
		return cardEmail;
	}

	public void setCardEmail(String cardEmail) {
		this.cardEmail = cardEmail;
	}
}
