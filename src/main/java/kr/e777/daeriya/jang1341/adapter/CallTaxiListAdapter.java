/*
 * Binds a list of call-taxi entries to rows that each show a title and a phone number, and dials
 * that number when the row's button is tapped. The constructor keeps the context for starting the
 * call and an inflater for building rows. getView inflates a row only when no recycled view is
 * given, caches its views in a holder stored as the view's tag, and rebinds the item's data on
 * every call.
 */
package kr.e777.daeriya.jang1341.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.vo.CallTaxiListDataVO;

/**
 * @class : CallTaxiListAdapter.java
 * @description : 콜택시 리스트 어댑터
 */
public class CallTaxiListAdapter extends BaseListAdapter<CallTaxiListDataVO> {

	/**
	 * Used both to build the inflater and to start the dial intent from click handlers.
	 */
	private Context mCtx;

	private LayoutInflater mInflater;

	// 버튼
	private OnClickListener mCallBtnClickListener;
	public OnClickListener getCallBtnClickListener() {
		return mCallBtnClickListener;
	}
	/**
	 * A listener set here is attached only to newly inflated rows, and whenever the item is
	 * non-null it is then replaced by the per-item dial handler.
	 */
	public void setCallBtnClickListener(OnClickListener mCallBtnClickListener) {
		this.mCallBtnClickListener = mCallBtnClickListener;
	}

	public CallTaxiListAdapter(Context context, ArrayList<CallTaxiListDataVO> mList) {
		super(mList);
		mCtx = context;
		mInflater = LayoutInflater.from(mCtx);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		final CallTaxiListDataVO item = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_calltaxi_list, parent, false);
			viewHolder = new ViewHolder();
			
			viewHolder.vItemBtn = (TextView)convertView.findViewById(R.id.item_BtnCall);
			viewHolder.vItemTitle = (TextView)convertView.findViewById(R.id.item_title);
			viewHolder.vItemTel = (TextView)convertView.findViewById(R.id.item_Number);

			if (mCallBtnClickListener != null) {
				viewHolder.vItemBtn.setOnClickListener(mCallBtnClickListener);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		if (item != null) {
			viewHolder.vItemTitle.setText(item.getTitle());
			viewHolder.vItemTel.setText(item.getTel());
			viewHolder.vItemBtn.setTag(item.getTel());
			viewHolder.vItemBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCtx.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getTel())));
					
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {

		public TextView 	vItemBtn;
		public TextView		vItemTitle;
		public TextView		vItemTel;

	}
}
