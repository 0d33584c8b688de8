/*
 * A mutable holder that pairs a display title with a telephone number. Both fields stay null until
 * they are set.
 */
package kr.e777.daeriya.jang1341.vo;

public class CallTaxiListDataVO {

	private String title;
	private String tel;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
