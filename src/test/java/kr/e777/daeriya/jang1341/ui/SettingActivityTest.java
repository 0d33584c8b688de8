/*
 * Checks the settings screen as the main screen's settings button opens it. It covers the title
 * and version labels, the web pages and user-info screen that its buttons launch, and the region
 * picker that stores a direct-call choice. Every test starts from the screen the setup method
 * leaves in the field.
 */
package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.R;

public class SettingActivityTest extends AppTestCase {

	private SettingActivity setting;

	/** A member starts the app (INIT fills the call rows) and opens the settings from the main screen. */
	@Before
	public void openFromMain() throws Exception {
		start(MainActivity.class, launchMember()).findViewById(R.id.main_setting_btn).performClick();
		setting = start(SettingActivity.class, nextStarted());
	}

	@Test
	public void showsTitleVersionAndOpensPages() {
		assertEquals("설정", ((TextView) setting.findViewById(R.id.title_text)).getText().toString());
		assertEquals("대리야 버전 1.0", ((TextView) setting.findViewById(R.id.setting_program_info)).getText().toString());

		// The three arrays are parallel: entry i of each describes the same button.
		int[] buttons = { R.id.setting_btn03, R.id.setting_btn04, R.id.setting_btn05, R.id.setting_btn06, R.id.setting_btn08 };
		String[] titles = { "공지사항", "자주 묻는 질문", "이용안내", "서비스 이용약관", "개인정보 취급방침" };
		String[] pages = { "company.php?type=bbs_notice", "company.php?type=bbs_faq", "company.php?type=bbs_guide", "agreement_01.php", "agreement_02.php" };
		for (int i = 0; i < buttons.length; i++) {
			setting.findViewById(buttons[i]).performClick();
			Intent page = nextStarted();
			assertEquals(LocationWebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(titles[i], page.getStringExtra("TITLE"));
			assertEquals("https://api.example/app/" + pages[i] + (i < 3 ? "&" : "?") + "app_com=app0001", page.getStringExtra("WEB_URL"));
		}
		// The seventh button opens the user-info screen rather than a web page.
		setting.findViewById(R.id.setting_btn07).performClick();
		assertEquals(UserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void regionChoiceRelabelsButton() {
		setting.findViewById(R.id.setting_btn01).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The picker offers eight entries. Clicking index 2 stores 2 as the direct-call
		// preference, and the button label then carries the chosen entry in parentheses.
		assertEquals(8, shadowOf(picker).getItems().length);
		shadowOf(picker).clickOnItem(2);
		assertEquals(2, pref().getDirectCall());
		assertEquals("지역 설정 (장대리 꽃배달)", ((TextView) setting.findViewById(R.id.setting_btn01)).getText().toString());
	}
}
