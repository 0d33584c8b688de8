/*
 * Feeds an ExpandableListView with group titles from a string list and children from a parallel
 * list of lists. Entry i of the child list holds the rows under group i. Both lists are kept by
 * reference, so the owner's later changes show after notifyDataSetChanged. Rows use the platform's
 * built-in single-text layouts.
 */
package kr.e777.daeriya.jang1341.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.e777.daeriya.jang1341.vo.LocationSubListVO;

/**
 * 가맹점 찾기 드로어: 업종(그룹)과 세부 업종(자식)
 */
public class LocationDrawerListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private List<String> mGroupList;
	/**
	 * May be shorter than mGroupList, and getChildrenCount treats missing entries as having no
	 * children.
	 */
	private ArrayList<ArrayList<LocationSubListVO>> mChildList;

	public LocationDrawerListAdapter(Context context, List<String> groupList, ArrayList<ArrayList<LocationSubListVO>> childList) {
		mInflater = LayoutInflater.from(context);
		mGroupList = groupList;
		mChildList = childList;
	}

	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	/**
	 * The child lists may still be loading, so a group without a list yet has no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition < mChildList.size() ? mChildList.get(groupPosition).size() : 0;
	}

	@Override
	public String getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public LocationSubListVO getChild(int groupPosition, int childPosition) {
		return mChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child IDs repeat across groups, and hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The built-in layout's root is a TextView, so the cast below holds. A recycled view
			// is reused and only its text changes.
			convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getChild(groupPosition, childPosition).getTitle());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports as selectable, so child clicks reach the list's click listener.
		return true;
	}
}
