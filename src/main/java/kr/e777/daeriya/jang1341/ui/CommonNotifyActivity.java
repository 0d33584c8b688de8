/*
 * Popup that shows the stored notify title and content, read from the database row stored under
 * the notify key and written to the views at the end of onCreate. OK turns the notify preference
 * off on every tap, with no checkbox involved. The close button only dismisses the popup.
 */
package kr.e777.daeriya.jang1341.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import kr.e777.daeriya.jang1341.R;

public class CommonNotifyActivity extends BasePopupActivity {
	
	/*-------------------------------------------------------------------------------------------------
 	*								Variable
 	-------------------------------------------------------------------------------------------------*/
	private String mContent,mTitle;

	private TextView vNotifyTitle, vNotifyCotent;
	
	/*-------------------------------------------------------------------------------------------------
	*								Override Method
	-------------------------------------------------------------------------------------------------*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.widget_notify_dialog);
		
		vNotifyTitle = (TextView) findViewById(R.id.tv_title);
		vNotifyCotent = (TextView) findViewById(R.id.tv_content);
		
		findViewById(R.id.notify_close).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		initDisplay();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_ok:
			// The notify flag is cleared before closing, on every OK tap.
			pref.setNotifyState(false);
			finishAnimation(0, 0);
			break;
		case R.id.notify_close:
			finishAnimation(0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		HashMap<String,Object> notifyData = mDb.getNotiContent("notify");
		// A missing row leaves both fields null for initDisplay.
		if(notifyData != null) {
			mTitle = (String) notifyData.get("title");
			mContent = (String) notifyData.get("content");
		}
	}
	
	
	protected void initDisplay() {
		// Runs after the views are found in onCreate, so the text lands on this popup's layout.
		vNotifyTitle.setText("제목 : " + mTitle);
		vNotifyCotent.setText(mContent);
	}
}
