/*
 * Hides BaseActivity's title area right after base setup, so the popup shows only its content.
 */
package kr.e777.daeriya.jang1341.ui;

import android.os.Bundle;
import android.view.View;

/**
 * 다이얼로그로 뜨는 팝업 화면
 */
public class BasePopupActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vTitleArea.setVisibility(View.GONE);
	}
}
