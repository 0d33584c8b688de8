/*
 * Binds phone-list entries to rows showing a thumbnail, address and number, with a button that
 * dials the entry's number. getView inflates a row only when no recycled view is given and stores
 * its looked-up views in a holder kept as the tag. On each call it rebinds the text, requests the
 * thumbnail and installs a dial handler for the current item.
 */
package kr.e777.daeriya.jang1341.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.ui.BaseActivity;
import kr.e777.daeriya.jang1341.vo.PhoneListDataVO;

/**
 * @class : PhoneListAdapter.java
 * @description : 전화번호 리스트 어댑터
 */
public class PhoneListAdapter extends BaseListAdapter<PhoneListDataVO> {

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

	public PhoneListAdapter(Context context, ArrayList<PhoneListDataVO> mList) {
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
		final PhoneListDataVO item = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_phone_list, parent, false);
			viewHolder = new ViewHolder();
			
			viewHolder.vItemImage = (ImageView)convertView.findViewById(R.id.item_img);
			viewHolder.vItemBtn = (TextView)convertView.findViewById(R.id.item_BtnCall);
			viewHolder.vItemAddr = (TextView)convertView.findViewById(R.id.item_addr);
			viewHolder.vItemTel = (TextView)convertView.findViewById(R.id.item_Number);

			// A listener from setCallBtnClickListener reaches only newly inflated rows, and is
			// replaced by the dial handler below whenever the item is non-null.
			if (mCallBtnClickListener != null) {
				viewHolder.vItemBtn.setOnClickListener(mCallBtnClickListener);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		if (item != null) {
			viewHolder.vItemAddr.setText(item.getAddr());
			viewHolder.vItemTel.setText(item.getTel());
			// The number is also stored as the button's tag, so a listener given only the button
			// can read the number from it.
			viewHolder.vItemBtn.setTag(item.getTel());
			try {
				
				// The thumbnail path is passed as a full address. Exceptions from the download are
				// swallowed so that binding continues.
				BaseActivity.imageDownloader.download(item.getThumb_img_path() ,viewHolder.vItemImage, 0);
			} catch (Exception e) {
				
			}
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

		public ImageView 	vItemImage;
		public TextView 	vItemBtn;
		public TextView		vItemAddr;
		public TextView		vItemTel;

	}
}
