/*
 * Fills a list of AutoReceiptUsedVO rows showing a state label, date, start and arrival point, and
 * opens AutoReceiptHistoryDetail with the item when a row is tapped. Row views are reused through
 * a ViewHolder kept in each view's tag, so each bind overwrites the text, background and click
 * listener left by the previous item.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.adapter.BaseListAdapter;

public class AutoReceiptUsedListAdapter extends BaseListAdapter<AutoReceiptUsedVO> {

    private LayoutInflater mInflater;
    private Context mCtx;

    /**
     * The list goes to BaseListAdapter; the inflater is built once from the given context.
     */
    public AutoReceiptUsedListAdapter(Context context, ArrayList<AutoReceiptUsedVO> pList) {
        super(pList);
        mCtx = context;
        mInflater = LayoutInflater.from(mCtx);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through ViewHolder, so every field is set below.
        View v = convertView;
        final AutoReceiptUsedVO item = getItem(position);

        ViewHolder holder;

        // Inflates only when there is no view to reuse; attachToRoot is false because the list
        // view adds the row itself.
        if (v == null) {
            v = mInflater.inflate(R.layout.auto_receipt_used_item_list, parent, false);
            holder = new ViewHolder();

            holder.vStateText = (TextView) v.findViewById(R.id.state_txt);
            holder.vDateText = (TextView) v.findViewById(R.id.date_txt);
            holder.vStartText = (TextView) v.findViewById(R.id.start_txt);
            holder.vArriveText = (TextView) v.findViewById(R.id.arrive_txt);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // A null item leaves the row as it came, including any content and listener from an
        // earlier bind.
        if (item != null) {
            // These four server states have their own label. Any other state shows the row as
            // inflated: no text on the blue background.
            if (item.getState().equals("완료")) {
                holder.vStateText.setText(mCtx.getString(R.string.auto_receipt_complete));
                // Two states share the blue background, 배차 uses orange and 취소 uses black.
                holder.vStateText.setBackgroundResource(R.drawable.blue_round_bg);
            } else if (item.getState().equals("접수")) {
                holder.vStateText.setText(mCtx.getString(R.string.auto_receipt_receipt));
                holder.vStateText.setBackgroundResource(R.drawable.blue_round_bg);
            } else if (item.getState().equals("배차")) {
                holder.vStateText.setText(mCtx.getString(R.string.auto_receipt_stay));
                holder.vStateText.setBackgroundResource(R.drawable.main_bt_orange);
            } else if (item.getState().equals("취소")) {
                holder.vStateText.setText(mCtx.getString(R.string.auto_receipt_cancel));
                holder.vStateText.setBackgroundResource(R.drawable.black_round_bg);
            } else {
                holder.vStateText.setText("");
                holder.vStateText.setBackgroundResource(R.drawable.blue_round_bg);
            }

            // Empty values show as the layout's empty text, not the recycled row's.
            if (!item.getDate().isEmpty()) {
                holder.vDateText.setText(item.getDate());
            } else {
                holder.vDateText.setText("");
            }
            if (!item.getStartPoint().isEmpty()) {
                holder.vStartText.setText(item.getStartPoint());
            } else {
                holder.vStartText.setText("");
            }
            if (!item.getArrivePoint().isEmpty()) {
                holder.vArriveText.setText(item.getArrivePoint());
            } else {
                holder.vArriveText.setText("");
            }

            // A new listener is set on every bind so a reused row opens the item it now shows;
            // item is final so the listener can capture it.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mCtx, AutoReceiptHistoryDetail.class);
                    // Passing the item as an extra requires AutoReceiptUsedVO to be Serializable
                    // or Parcelable.
                    intent.putExtra("data", item);
                    mCtx.startActivity(intent);
                }
            });
        }
        return v;
    }

    /**
     * Holds the four text views found once at inflation so later binds skip findViewById.
     */
    private class ViewHolder {
        public TextView vStateText;
        public TextView vDateText;
        public TextView vStartText;
        public TextView vArriveText;
    }
}
