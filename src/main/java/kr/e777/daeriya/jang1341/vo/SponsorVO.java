/*
 * A mutable holder that pairs a sponsor's name with a phone number; both start null.
 */
package kr.e777.daeriya.jang1341.vo;

public class SponsorVO {

	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
