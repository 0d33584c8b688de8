/*
 * Popup that shows the stored notice title and content and closes from either of its two buttons.
 * initData reads the text from the database row stored under the notice key, and initDisplay
 * writes it to the views at the end of onCreate. Only OK with the checkbox ticked turns the notice
 * preference off. The close button leaves the preference as it is.
 */
package kr.e777.daeriya.jang1341.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;

import kr.e777.daeriya.jang1341.R;

public class CommonNoticeActivity extends BasePopupActivity {

	/*-------------------------------------------------------------------------------------------------
 	*								Variable
 	-------------------------------------------------------------------------------------------------*/
	private String mContent, mTitle;

	private TextView vNoticeTitle, vNoticeCotent;
	private CheckBox vNoticeCheck;

	/*-------------------------------------------------------------------------------------------------
	*								Override Method
	-------------------------------------------------------------------------------------------------*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContent(R.layout.widget_notice_dialog);
		
		vNoticeTitle = (TextView) findViewById(R.id.tv_title);
		vNoticeCotent = (TextView) findViewById(R.id.tv_content);
		vNoticeCheck = (CheckBox) findViewById(R.id.notify_check);
		
		findViewById(R.id.common_notify_close).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		initDisplay();
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.common_notify_close:
			finishAnimation(0, 0);
			break;
		case R.id.btn_ok:
			// An unticked OK only closes the popup, just as the close button does.
			if(vNoticeCheck.isChecked()) {
				pref.setNoticeState(false);
			}
			finishAnimation(0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		HashMap<String, Object> noticeData = mDb.getNotiContent("notice");
		// With no row, mTitle and mContent stay null.
		if(noticeData != null) {
			mTitle = (String) noticeData.get("title");
			mContent = (String) noticeData.get("content");
		}
	}

	protected void initDisplay() {
		// The title gets a fixed label in front, and the content is shown as stored. Both views
		// must already be found, which onCreate ensures by calling this last.
		vNoticeTitle.setText("제목 : " + mTitle);
		vNoticeCotent.setText(mContent);
	}
}
