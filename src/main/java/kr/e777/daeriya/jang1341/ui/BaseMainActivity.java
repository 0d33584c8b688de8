/*
 * On creation, opens the notice screen and then the notify screen, each only when its stored flag
 * is set.
 */
package kr.e777.daeriya.jang1341.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * 메인 화면: 공지와 알림이 있으면 팝업으로 띄운다.
 */
public class BaseMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (pref.getNoticeState()) {
			startActivity(new Intent(mCtx, CommonNoticeActivity.class));
		}
		if (pref.getNotifyState()) {
			startActivity(new Intent(mCtx, CommonNotifyActivity.class));
		}
	}
}
