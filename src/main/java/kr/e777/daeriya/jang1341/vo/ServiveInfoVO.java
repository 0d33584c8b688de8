/*
 * A mutable holder for a service entry with a title, a phone number and a URL. All are strings
 * left null until their setters run.
 */
package kr.e777.daeriya.jang1341.vo;

public class ServiveInfoVO {

	private String title;
	private String tel;
	private String url;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
