/*
 * Lists partner stores with name, deposit, address, number, rounded distance and a thumbnail, plus
 * two action buttons per row. getView inflates a row only when no recycled view is given, caches
 * its views in a holder stored as the tag, and on each call rebinds the text and replaces the
 * click handlers with ones that close over the current item. One button opens either the store's
 * homepage in LocationWebViewActivity or its position in MapActivity, chosen by category; the
 * other dials the store number.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.ui.BaseActivity;
import kr.e777.daeriya.jang1341.ui.LocationWebViewActivity;
import kr.e777.daeriya.jang1341.ui.MapActivity;
import kr.e777.daeriya.jang1341.vo.LocationListDataVO;

/**
 * @class : LocationListAdapter.java
 * @description : 제휴업체 리스트 어댑터
 */
public class LocationListAdapter extends BaseListAdapter<LocationListDataVO> {

	/**
	 * The context starts every activity and call intent launched from row buttons.
	 */
	private Context				mCtx;
	private LayoutInflater		mInflater;

	// 버튼
	private OnClickListener mCallBtnClickListener;
	public OnClickListener getCallBtnClickListener() {
		return mCallBtnClickListener;
	}
	public void setCallBtnClickListener(OnClickListener mCallBtnClickListener) {
		this.mCallBtnClickListener = mCallBtnClickListener;
	}

	public LocationListAdapter(Context context, ArrayList<LocationListDataVO> mList) {
		super(mList);
		mCtx = context;
		mInflater = LayoutInflater.from(mCtx);
	}

	/**
	 * Every row reports the same id, 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		final LocationListDataVO item = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_locationlist_list, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.location_list_item_image = (ImageView) convertView.findViewById(R.id.location_list_item_image);
			viewHolder.location_list_item_title = (TextView) convertView.findViewById(R.id.location_list_item_title);
			viewHolder.location_list_item_addr = (TextView) convertView.findViewById(R.id.location_list_item_addr);
			viewHolder.location_list_item_number = (TextView) convertView.findViewById(R.id.location_list_item_number);
			viewHolder.location_list_item_distance = (TextView) convertView.findViewById(R.id.location_list_item_distance);
			viewHolder.location_list_item_map_view = (TextView) convertView.findViewById(R.id.location_list_item_map_view);
			viewHolder.location_list_item_call = (TextView) convertView.findViewById(R.id.location_list_item_call);
			
			viewHolder.location_list_item_deposit = (TextView) convertView.findViewById(R.id.location_list_item_deposit); 
			
			viewHolder.location_list_item_deposit_area = (LinearLayout) convertView.findViewById(R.id.location_list_item_deposit_area);
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (item != null) {
			viewHolder.location_list_item_title.setText(item.getStore_name());
			
			// The deposit line is hidden only when both the deposit and its type are missing.
			// Otherwise both are joined with a space (a missing one as empty), followed by a
			// suffix string.
			if(item.getDeposit() == null && item.getDeposit_type() == null){
				viewHolder.location_list_item_deposit_area.setVisibility(View.GONE);
			}else{
				viewHolder.location_list_item_deposit_area.setVisibility(View.VISIBLE);
				// For example, deposit "5" with a null type renders "5 " followed by the
				// location_list_deposit string.
				viewHolder.location_list_item_deposit.setText((item.getDeposit() == null ? "" : item.getDeposit()) + " " + (item.getDeposit_type() == null ? "" : item.getDeposit_type()) + mCtx.getString(R.string.location_list_deposit));	
			}
			
			viewHolder.location_list_item_addr.setText(item.getAddr());
			viewHolder.location_list_item_number.setText(item.getStore_number());
			// Distance is parsed as a number and rounded to whole kilometres, e.g. "3.6" shows
			// "4Km". A non-numeric value throws here. When distance is absent, the text is
			// emptied.
			if (item.getDistance() != null)
				viewHolder.location_list_item_distance.setText(String.valueOf(Math.round(Double.parseDouble(item.getDistance()))) + "Km");
			else
				viewHolder.location_list_item_distance.setText("");

			try {

				// The image address is a fixed host prefix joined with the item's path. Any
				// exception from the download is swallowed, so a failed download does not stop the
				// rest of the row from binding.
				BaseActivity.imageDownloader.download("http://images.example/" + item.getPath(), viewHolder.location_list_item_image, 0);
			} catch (Exception e) {

			}

			// Category "8" turns the button into a homepage link that passes TITLE and WEB_URL
			// extras. Any other category labels it "지도" and passes the geocode as location and the
			// name as store_name to the map screen. A null category throws.
			if (item.getCate_01().equals("8")) {
				viewHolder.location_list_item_map_view.setText(R.string.location_list_homepage);
				viewHolder.location_list_item_map_view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent webActivity = new Intent(mCtx, LocationWebViewActivity.class);
						webActivity.putExtra("TITLE", item.getStore_name());
						webActivity.putExtra("WEB_URL", item.getHomepage());
						mCtx.startActivity(webActivity);
					}
				});
			} else {
				viewHolder.location_list_item_map_view.setText("지도");
				viewHolder.location_list_item_map_view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent mapActivity = new Intent(mCtx, MapActivity.class);
						mapActivity.putExtra("location", item.getGeocode());
						mapActivity.putExtra("store_name", item.getStore_name());
						mCtx.startActivity(mapActivity);
					}
				});
			}

			// ACTION_CALL dials directly rather than opening the dialer, which Android allows only
			// when the app holds the CALL_PHONE permission.
			viewHolder.location_list_item_call.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mCtx.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getStore_number())));
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the row's looked-up views so recycled rows skip findViewById. The deposit area is
	 * kept separately so it can be hidden as a whole.
	 */
	private class ViewHolder {

		public ImageView	location_list_item_image;
		public TextView		location_list_item_title;
		public TextView		location_list_item_addr;
		public TextView		location_list_item_number;
		public TextView		location_list_item_distance;
		public TextView		location_list_item_map_view;
		public TextView		location_list_item_call;
		public TextView		location_list_item_deposit;
		public LinearLayout location_list_item_deposit_area;

	}
}
