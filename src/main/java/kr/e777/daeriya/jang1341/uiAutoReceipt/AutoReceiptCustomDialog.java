/*
 * Shows a dimmed, translucent dialog that lists AutoReceiptLocationVO entries in a ListView
 * through AutoReceiptLocationListAdapter. The list and the item-click listener come from the
 * constructor and are bound in onCreate. A tapped item goes to the caller's listener, which has to
 * dismiss the dialog itself if needed, while the cancel button only dismisses it.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import kr.e777.daeriya.jang1341.R;

/*
 *
 * 영수증 자동전송 프로그램
 * 기본팝업 생성
 *
 */

public class AutoReceiptCustomDialog extends Dialog implements View.OnClickListener {
	//어탭터
	private AutoReceiptLocationListAdapter mAdapter;
	//검색후 어레이리스트
	private ArrayList<AutoReceiptLocationVO> arrayList;
	//리스트뷰
	private ListView mList;
	//다이얼로그 안에서 컨텍스트 사용시 다이얼로그를 총괄하는 부분 컨텍스트로 번환
	private Context mCtx;
	//아이템 눌렸을때 리스너
	private AdapterView.OnItemClickListener locationOnItemClick;

	public AutoReceiptCustomDialog(Context context, ArrayList<AutoReceiptLocationVO> lists, AdapterView.OnItemClickListener locationOnItemClick) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mCtx = context;
		// The caller's list is kept by reference, so any changes made to it before onCreate appear
		// in the shown list.
		arrayList = lists;
		this.locationOnItemClick = locationOnItemClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.auto_receipt_custom_dialog);

		mList = (ListView) findViewById(R.id.popup_listview);
		mAdapter = new AutoReceiptLocationListAdapter(mCtx, arrayList);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(locationOnItemClick);

		findViewById(R.id.popup_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.popup_cancel:
				dismiss();
				break;
		}
	}
}
