/*
 * A mutable holder for a merchant's name, phone number and an address split into two parts.
 */
package kr.e777.daeriya.jang1341.vo;

public class MerchantInfoVO {

	/**
	 * Because the fields carry an m prefix, the accessors are named getmName, setmPhone and so on.
	 * Callers must use those exact names.
	 */
	private String mName;
	private String mPhone;
	private String mAdd01;
	private String mAdd02;

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getmAdd01() {
		return mAdd01;
	}

	public void setmAdd01(String mAdd01) {
		this.mAdd01 = mAdd01;
	}

	public String getmAdd02() {
		return mAdd02;
	}

	public void setmAdd02(String mAdd02) {
		this.mAdd02 = mAdd02;
	}
}
