/*
 * Draws each AutoReceiptCardVO as a row with its card name and number, both in the closed spinner
 * and in its drop-down list. A row is inflated from rowResourceId only when no recycled view is
 * passed in. The closed view also sets a 14 sp text size, and this is the only difference between
 * the two methods.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.e777.daeriya.jang1341.R;

public class AutoReceiptCardListAdapter extends ArrayAdapter<AutoReceiptCardVO> {
	int rowResourceId;
	/**
	 * Scratch fields that each getView or getDropDownView call overwrites, so they hold only the
	 * last row bound.
	 */
	String name, number;
	TextView cardName,cardNumber;
	Context mCtx;

	public AutoReceiptCardListAdapter(Context context, int textViewResourceId, ArrayList<AutoReceiptCardVO> items) {
		super(context, textViewResourceId, items);
		rowResourceId = textViewResourceId;
		mCtx = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Because the parent is null, the layout parameters on the row's root in XML are not
			// applied.
			v = vi.inflate(rowResourceId, null);
		}

		AutoReceiptCardVO card = getItem(position);
		name = card.getCardName();
		cardName = (TextView) v.findViewById(R.id.item_card_name);
		cardName.setTextSize(14);
		cardName.setText(name);

		number = card.getCardNumber();
		cardNumber = (TextView) v.findViewById(R.id.item_card_number);
		cardNumber.setTextSize(14);
		cardNumber.setText(number);
		return v;
	}
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(rowResourceId, null);
		}

		AutoReceiptCardVO card = getItem(position);
		name = card.getCardName();
		cardName = (TextView) v.findViewById(R.id.item_card_name);
		cardName.setText(name);

		number = card.getCardNumber();
		cardNumber = (TextView) v.findViewById(R.id.item_card_number);
		cardNumber.setText(number);

		return v;
	}
}
