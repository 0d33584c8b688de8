/*
 * Shows recommendation-deposit records as alternately shaded rows of time, phone, status label and
 * formatted amount. getView inflates a row only when no recycled view is given, keeps its five
 * views in a holder stored as the tag, and then fills them from the item on each call. Because the
 * background is reset on every bind, a recycled row takes the shade of its new position.
 */
package kr.e777.daeriya.jang1341.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.e777.carpool.lib.util.CommonUtil;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.vo.DepositInfoVO;

/**
 * @class : DepositListAdapter.java
 * @description : 추천 보증금 리스트 어댑터
 */
public class DepositListAdapter extends BaseListAdapter<DepositInfoVO>  {
	
	private Context mCtx;
	
	private LayoutInflater mInflater;
	
	public DepositListAdapter(Context context, ArrayList<DepositInfoVO> mList) {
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
		final DepositInfoVO item = getItem(position);
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recommend_deposit_list, parent, false);
			viewHolder = new ViewHolder();
			
			
			viewHolder.backLayer = (LinearLayout)convertView.findViewById(R.id.backLayout);
			viewHolder.item_text01 = (TextView)convertView.findViewById(R.id.data_text01);
			viewHolder.item_text02 = (TextView)convertView.findViewById(R.id.data_text02);
			viewHolder.item_text03 = (TextView)convertView.findViewById(R.id.data_text03);
			viewHolder.item_text04 = (TextView)convertView.findViewById(R.id.data_text04);
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if (item != null) {
			// For "my" records the user's full phone is shown. For any other type only the last
			// four characters of the recommender's phone appear, e.g. "0101234" gives "1234", and
			// a phone shorter than four characters throws.
			if("my".equals(item.getRequestType())){
				viewHolder.item_text01.setText(CommonUtil.stringFromTime(item.getRegTime()));
				viewHolder.item_text02.setText(item.getUser_phone());
			}else{
				
				String RePhone = item.recomm_phone;
				String lastFourDigits = RePhone.substring(RePhone.length()-4);
				viewHolder.item_text01.setText(CommonUtil.stringFromTime(item.getRegTime()));
				viewHolder.item_text02.setText(lastFourDigits);
			}
			
			// 포인트
			viewHolder.item_text04.setText(CommonUtil.stringFormat(item.getAmount()));
			
			// 리스트 접수타입
			String mStatus = "";
			// The four checks test exclusive values of one status, so at most one label is chosen.
			// A status matching none leaves the label empty, and a null status throws.
			if (item.getStatus().equals("regist")) {
				// 작성완료
				mStatus = mCtx.getString(R.string.mileage_select01);
			}
						
			if (item.getStatus().equals("complete")) {
				// 접수완료 
				mStatus = mCtx.getString(R.string.mileage_select02);
			}
			
			if (item.getStatus().equals("cancel")) {
				// 취소
				mStatus = mCtx.getString(R.string.mileage_select03);
			}
			
			if (item.getStatus().equals("etc")) {
				// 기타
				mStatus = mCtx.getString(R.string.mileage_select04);
			}
			
			viewHolder.item_text03.setText(mStatus);
			
			// Even positions get #efefef and odd ones white, so rows 0, 2 and 4 are shaded.
			if (position % 2 == 0) {
	            viewHolder.backLayer.setBackgroundColor(Color.parseColor("#efefef"));
	        } else {
	        	viewHolder.backLayer.setBackgroundColor(Color.WHITE);
	        }
			
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		
		public LinearLayout backLayer;
		public TextView		item_text01;
		public TextView		item_text02;
		public TextView		item_text03;
		public TextView		item_text04;
		
	}
}
