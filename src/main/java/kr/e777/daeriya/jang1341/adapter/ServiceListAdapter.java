/*
 * Shows a list of services, each a title and a button that either opens a web page or dials a
 * number. getView inflates a row only when no recycled view is given and caches the area, button
 * and title views in a holder stored as the tag. On every bind it installs a click handler for the
 * current item.
 */
package kr.e777.daeriya.jang1341.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.Setting;
import kr.e777.daeriya.jang1341.vo.ServiveInfoVO;

/**
 * @class : ServiceListAdapter.java
 * @description : 서비스 리스트 어댑터
 */
public class ServiceListAdapter extends BaseListAdapter<ServiveInfoVO> {

	private Context mCtx;

	private LayoutInflater mInflater;

	// 버튼
	private OnClickListener mCallBtnClickListener;
	public OnClickListener getCallBtnClickListener() {
		return mCallBtnClickListener;
	}
	public void setCallBtnClickListener(OnClickListener mCallBtnClickListener) {
		this.mCallBtnClickListener = mCallBtnClickListener;
	}

	public ServiceListAdapter(Context context, ArrayList<ServiveInfoVO> mList) {
		super(mList);
		mCtx = context;
		mInflater = LayoutInflater.from(mCtx);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The count is the size of the list passed to the constructor, read from the list field held
	 * by the base adapter.
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		final ServiveInfoVO item = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_service_list, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.vItemArea = (RelativeLayout)convertView.findViewById(R.id.item_area);
			viewHolder.vItemBtn = (Button)convertView.findViewById(R.id.item_btn);
			viewHolder.vItemTitle = (TextView)convertView.findViewById(R.id.item_title);

			if (mCallBtnClickListener != null) {
				viewHolder.vItemBtn.setOnClickListener(mCallBtnClickListener);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		if (item != null) {
			viewHolder.vItemTitle.setText(item.getTitle());
			viewHolder.vItemBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 전화번호가 "0"이면 웹 페이지, 아니면 전화 연결
					if (item.getTel().equals("0")) {

						// A service whose url is U opens U?id=30000349, the company code, and the
						// same address is also printed to standard output. A null tel throws
						// before either branch runs.
						System.out.println(Uri.parse(item.getUrl() + "?id=" + Setting.COMPANY_CODE));

						mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl() + "?id=" + Setting.COMPANY_CODE)));

					} else {
						// Any other tel, including an empty one, is dialled directly via
						// ACTION_CALL.
						mCtx.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getTel())));
					}
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {

		public RelativeLayout		vItemArea;
		public Button 	vItemBtn;
		public TextView		vItemTitle;
	}
}
