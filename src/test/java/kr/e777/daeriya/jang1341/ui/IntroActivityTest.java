package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.DaeriyaApp;

public class IntroActivityTest extends AppTestCase {

	@Test
	public void launcherStartsIntroUnderDaeriyaApp() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
		assertTrue(intro.getApplication() instanceof DaeriyaApp);
		assertEquals(app.getPackageName(), DaeriyaApp.mPackageName);
	}
}
