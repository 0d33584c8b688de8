/*
 * A mutable holder for one phone list row: an address, a telephone number and thumb_img_path,
 * which holds a thumbnail image path as a string. Each field starts null.
 */
package kr.e777.daeriya.jang1341.vo;

public class PhoneListDataVO {

	private String addr;
	private String tel;
	private String thumb_img_path;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getThumb_img_path() {
		return thumb_img_path;
	}

	public void setThumb_img_path(String thumb_img_path) {
		this.thumb_img_path = thumb_img_path;
	}
}
