/*
 * Backs a BaseAdapter with one ArrayList that subclasses render in getView.
 */
package kr.e777.daeriya.jang1341.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * ArrayList 하나를 보여주는 리스트 어댑터의 바탕
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected ArrayList<T> mList;

	public BaseListAdapter(ArrayList<T> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before data is set.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 새 목록으로 바꾸고 다시 그린다.
	 */
	public void replaceList(ArrayList<T> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}
}
