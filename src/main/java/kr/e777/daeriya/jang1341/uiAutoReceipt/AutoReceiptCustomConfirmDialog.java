/*
 * Shows a dimmed, translucent yes/no dialog whose question depends on type: 1 asks to delete the
 * recent destination, 2 the home setting and 3 a favorite. Any other value keeps the layout's own
 * text. The OK button goes straight to the caller's listener, so closing the dialog after OK is up
 * to that listener, while cancel only dismisses it.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import kr.e777.daeriya.jang1341.R;

/*
 *
 * 영수증 자동전송 프로그램
 * 기본팝업 생성
 *
 */

public class AutoReceiptCustomConfirmDialog extends Dialog implements View.OnClickListener {
	//타입 분류
	private int type;
	//오케이버튼
	private View.OnClickListener okOnItemClick;
	//다이얼로그 내용
	private TextView popupContentsTxt;

	public AutoReceiptCustomConfirmDialog(Context context, int type, View.OnClickListener okOnItemClick) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.okOnItemClick = okOnItemClick;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.auto_receipt_custom_confirm_dialog);

		// 팝업 내용 부분
		popupContentsTxt = (TextView) findViewById(R.id.popup_contents_txt);

		if (type == 1) {
			popupContentsTxt.setText("최근도착지를 삭제하시겠습니까?");
		} else if (type == 2) {
			popupContentsTxt.setText("집 설정을 삭제하시겠습니까?");
		} else if (type == 3) {
			popupContentsTxt.setText("즐겨찾기를 삭제하시겠습니까?");
		}

		// The listener is bound in onCreate, so it has to come through the constructor before the
		// dialog is shown.
		findViewById(R.id.popup_ok).setOnClickListener(okOnItemClick);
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
