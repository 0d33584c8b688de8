/*
 * Binds CallTaxiListDataVO items to rows of item_calltaxi_list, showing each entry's title and
 * phone number and making the row's call button dial that number. getView inflates a row only when
 * no recycled view is passed in, caches its three TextViews in a ViewHolder stored as the row's
 * tag, then refills them from the item at the position on every call. A listener given through
 * setCallBtnClickListener is attached at inflation, before the per-item listener is set during
 * binding.
 */
package kr.e777.daeriya.jang1341.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.vo.CallTaxiListDataVO;

public class TacsongListAdapter extends BaseListAdapter<CallTaxiListDataVO> {


    private LayoutInflater mInflater;
    private Context mCtx;

    private View.OnClickListener mCallBtnClickListener;


    public View.OnClickListener getCallBtnClickListener() {
        return mCallBtnClickListener;
    }

    public void setCallBtnClickListener(View.OnClickListener btnClickListener) {
        this.mCallBtnClickListener = btnClickListener;
    }



    public TacsongListAdapter(Context ctx, ArrayList<CallTaxiListDataVO> list) {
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
        final CallTaxiListDataVO item = getItem(position);

        if( convertView == null ){
            res = mInflater.inflate(R.layout.item_calltaxi_list, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.vItemBtn = (TextView) res.findViewById(R.id.item_BtnCall);
            holder.vItemTitle = (TextView) res.findViewById(R.id.item_title);
            holder.vItemTel = (TextView) res.findViewById(R.id.item_Number);

            if( mCallBtnClickListener != null ){
                holder.vItemBtn.setOnClickListener( mCallBtnClickListener );
            }

            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups on
            // later calls.
            res.setTag(holder);

        }else{
            res = convertView;
        }

        ViewHolder holder = (ViewHolder) res.getTag();

        if( item != null ){
            holder.vItemTitle.setText(item.getTitle());
            holder.vItemTel.setText(item.getTel());
            // The number on the button's tag lets a shared listener read which row was tapped from
            // the clicked view alone.
            holder.vItemBtn.setTag(item.getTel());
            // Set on every bind, this replaces any listener attached at inflation, so a recycled
            // row dials the item it now shows; when the item is null the row keeps its previous
            // text and listener.
            holder.vItemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_CALL with a "tel:" URI places the call directly rather than only
                    // opening the dialer.
                    mCtx.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getTel())));
                }
            });
        }

        return res;
    }

    private class ViewHolder{
        public TextView vItemBtn;
        public TextView vItemTitle;
        public TextView vItemTel;
    }

}
