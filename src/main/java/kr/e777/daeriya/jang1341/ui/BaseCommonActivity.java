/*
 * After BaseActivity's setup, looks up a screen title by the subclass's simple class name and puts
 * it in the title view.
 */
package kr.e777.daeriya.jang1341.ui;

import android.os.Bundle;
import android.widget.TextView;

import kr.e777.daeriya.jang1341.DaeriyaApp;
import kr.e777.daeriya.jang1341.R;

/**
 * 타이틀 영역에 화면 제목(DaeriyaApp.mActivityTitle)을 보여주는 화면
 */
public class BaseCommonActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = DaeriyaApp.mActivityTitle.get(getClass().getSimpleName());
		// A screen with no entry keeps the title text its layout already has.
		if (title != null) {
			((TextView) findViewById(R.id.title_text)).setText(title);
		}
	}
}
