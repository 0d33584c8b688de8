/*
 * A mutable holder for a sub-list entry with a cate_01_id, its own id and a title. All three are
 * strings that start null.
 */
package kr.e777.daeriya.jang1341.vo;

public class LocationSubListVO {

	private String cate_01_id;
	private String id;
	private String title;

	public String getCate_01_id() {
		return cate_01_id;
	}

	public void setCate_01_id(String cate_01_id) {
		this.cate_01_id = cate_01_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
