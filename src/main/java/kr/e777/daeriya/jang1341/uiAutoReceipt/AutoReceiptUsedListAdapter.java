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

    public AutoReceiptUsedListAdapter(Context context, ArrayList<AutoReceiptUsedVO> pList) {
        super(pList);
        mCtx = context;
        mInflater = LayoutInflater.from(mCtx);
    }

    @Override
    public long getItemId(int i) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through ViewHolder. Fields that are not set below keep the recycled
        // row's previous values.
        View v = convertView;
        final AutoReceiptUsedVO item = getItem(position);

        ViewHolder holder;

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

        if (item != null) {
            // Only these four server states change the label. Any other state leaves the text and
            // background from the recycled row.
            if (item.getState().equals("완료")) {
                holder.vStateText.setText(mCtx.getString(R.string.auto_receipt_complete));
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
            }

            // Empty values are skipped, so the row keeps its previous or layout text.
            if (!item.getDate().isEmpty()) {
                holder.vDateText.setText(item.getDate());
            }
            if (!item.getStartPoint().isEmpty()) {
                holder.vStartText.setText(item.getStartPoint());
            }
            if (!item.getArrivePoint().isEmpty()) {
                holder.vArriveText.setText(item.getArrivePoint());
            }

            // The listener is set again on every bind so the click opens the item currently shown
            // in this row, not the one the recycled view first held.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mCtx, AutoReceiptHistoryDetail.class);
                    intent.putExtra("data", item);
                    mCtx.startActivity(intent);
                }
            });
        }
        return v;
    }

    private class ViewHolder {
        public TextView vStateText;
        public TextView vDateText;
        public TextView vStartText;
        public TextView vArriveText;
    }
}
