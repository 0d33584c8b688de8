package kr.e777.daeriya.jang1341.uiAutoReceipt;

import kr.e777.daeriya.jang1341.vo.SearchedLocationVO;

/** A searched place (title and coordinates), as the store finder keeps one. */
public class AutoReceiptLocationVO extends SearchedLocationVO {

	public AutoReceiptLocationVO(String title, String lat, String lng) {
		super(title, lat, lng);
	}
}
