/*
 * Drives a fresh install's launch through the service-agreement screen. While no agreement is
 * stored, the intro screen forwards to the agreement screen and finishes. Refusing closes that
 * screen without starting anything. Agreeing restarts the intro, which then reaches the main
 * screen. The steps run in one test because each relies on the preference state the step before it
 * left.
 */
package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.R;

public class ServiceAgreeActivityTest extends AppTestCase {

	@Test
	public void freshInstallAsksForAgreementUntilGiven() throws Exception {
		// Clearing the preference file makes the run look like a fresh install, so an agreement
		// stored by an earlier test cannot skip the agreement screen.
		app.getSharedPreferences("daeriya_pref", Context.MODE_PRIVATE).edit().clear().commit();
		join(phone, "{\"name\":\"홍길동\"}");
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		IntroActivity intro = start(IntroActivity.class, launcher);
		Intent agreement = nextStarted();
		assertEquals(ServiceAgreeActivity.class.getName(), agreement.getComponent().getClassName());
		assertTrue(intro.isFinishing());
		ServiceAgreeActivity refuse = start(ServiceAgreeActivity.class, agreement);
		refuse.findViewById(R.id.service_agree_btn02).performClick();
		assertTrue(refuse.isFinishing());
		assertNull(nextStarted());

		// The second launch still asks, which shows that refusing stored nothing.
		start(IntroActivity.class, launcher);
		agreement = nextStarted();
		assertEquals(ServiceAgreeActivity.class.getName(), agreement.getComponent().getClassName());
		ServiceAgreeActivity agree = start(ServiceAgreeActivity.class, agreement);
		agree.findViewById(R.id.service_agree_btn01).performClick();
		assertTrue(agree.isFinishing());
		Intent again = nextStarted();
		assertEquals(IntroActivity.class.getName(), again.getComponent().getClassName());

		start(IntroActivity.class, again);
		Intent[] next = new Intent[1];
		// The intro reaches the main screen asynchronously. The array cell lets the lambda keep
		// the intent it polled, rather than losing it to a second nextStarted call.
		waitUntil("the main screen", () -> (next[0] = nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
