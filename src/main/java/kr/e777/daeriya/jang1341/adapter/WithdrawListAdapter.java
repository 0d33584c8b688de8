/*
 * Binds WithdrawVO records to rows of item_withdraw_list, one row per withdrawal showing date,
 * formatted amount, bank name and a localized status. Rows are recycled through a ViewHolder kept
 * in each view's tag, so getView inflates and looks up views only for new rows but rebinds text
 * and background on every call. The background alternates with the position so neighbouring rows
 * stand apart.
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
import kr.e777.daeriya.jang1341.vo.WithdrawVO;

public class WithdrawListAdapter extends BaseListAdapter<WithdrawVO> {

    private LayoutInflater mInflater;
    private Context mCtx;

    public WithdrawListAdapter(Context ctx, ArrayList<WithdrawVO> list) {
        super(list);
        mCtx = ctx;
        mInflater = LayoutInflater.from(mCtx);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View res = null;
        final WithdrawVO item = getItem(position);

        if( convertView == null ){
            res = mInflater.inflate(R.layout.item_withdraw_list, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.backLayer = (LinearLayout) res.findViewById(R.id.backLayout);
            holder.item_text01 = (TextView) res.findViewById(R.id.data_text01);
            holder.item_text02 = (TextView) res.findViewById(R.id.data_text02);
            holder.item_text03 = (TextView) res.findViewById(R.id.data_text03);
            holder.item_text04 = (TextView) res.findViewById(R.id.data_text04);
            // Both new and recycled rows are rebound below through this tag.
            res.setTag(holder);

        }else{
            res = convertView;
        }

        ViewHolder holder = (ViewHolder) res.getTag();

        if( item != null ){
            holder.item_text01.setText(item.getDate());
            holder.item_text02.setText(CommonUtil.stringFormat(item.getAmount()));
            holder.item_text03.setText(item.getBankName());

            // Only the exact strings "regist", "complete" and "cancel" map to string resources;
            // any other state, including a different letter case, leaves the status cell empty.
            String mStatus = "";
            if( item.getState().equals("regist")   ) mStatus = mCtx.getString(R.string.withdraw_select01);
            if( item.getState().equals("complete") ) mStatus = mCtx.getString(R.string.withdraw_select02);
            if( item.getState().equals("cancel")   ) mStatus = mCtx.getString(R.string.withdraw_select03);

            holder.item_text04.setText(mStatus);

            // Both branches set a color because a recycled row keeps the color of the position it
            // last showed; e.g. positions 0 and 2 get #efefef, positions 1 and 3 get white.
            if( position % 2 == 0 ){
                holder.backLayer.setBackgroundColor(Color.parseColor("#efefef"));
            }else{
                holder.backLayer.setBackgroundColor(Color.WHITE);
            }

        }

        return res;
    }

    private class ViewHolder{
        public LinearLayout backLayer;
        public TextView item_text01;
        public TextView item_text02;
        public TextView item_text03;
        public TextView item_text04;
    }

}
