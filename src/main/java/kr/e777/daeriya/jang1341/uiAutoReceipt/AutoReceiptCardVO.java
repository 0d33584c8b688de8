package kr.e777.daeriya.jang1341.uiAutoReceipt;

/**
 * Holds one card's name, number, expiry month and year, email and a numeric id, each as a plain
 * field with a getter and a setter.
 */
public class AutoReceiptCardVO {

	private String cardName;
	private String cardNumber;
	/**
	 * Month and year are separate strings with no format check here, so callers combine and
	 * validate them.
	 */
	private String cardMonth;
	private String cardYear;
	private String cardEmail;
	/**
	 * Stays 0 until set_id is called.
	 */
	private int _id;

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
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

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
}
