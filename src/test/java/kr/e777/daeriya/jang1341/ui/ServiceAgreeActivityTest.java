package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.R;

public class ServiceAgreeActivityTest extends AppTestCase {

	@Test
	public void introSendsToAgreementWhoseButtonsSetAndClearAuthority() {
		pref().setAuthority(true);
		IntroActivity intro = start(IntroActivity.class, new Intent());
		Intent agreement = nextStarted();
		assertEquals(ServiceAgreeActivity.class.getName(), agreement.getComponent().getClassName());
		assertTrue(intro.isFinishing());

		ServiceAgreeActivity keep = start(ServiceAgreeActivity.class, agreement);
		keep.findViewById(R.id.service_agree_btn02).performClick();
		assertTrue(pref().isAuthority());
		assertTrue(keep.isFinishing());
		assertNull(nextStarted());

		ServiceAgreeActivity clear = start(ServiceAgreeActivity.class, agreement);
		clear.findViewById(R.id.service_agree_btn01).performClick();
		assertFalse(pref().isAuthority());
		assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(clear.isFinishing());
	}
}
