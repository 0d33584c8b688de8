/*
 * Lists AutoReceiptLocationVO items by title only, one built-in text row each. Count and item
 * lookup come from BaseListAdapter.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import kr.e777.daeriya.jang1341.adapter.BaseListAdapter;

/**
 * 장소 검색 결과 리스트 어댑터
 */
public class AutoReceiptLocationListAdapter extends BaseListAdapter<AutoReceiptLocationVO> {

	private LayoutInflater mInflater;

	public AutoReceiptLocationListAdapter(Context context, ArrayList<AutoReceiptLocationVO> mList) {
		super(mList);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and only its text is replaced, so getItem's title must
		// not be null-sensitive for display.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getTitle());
		return convertView;
	}
}
