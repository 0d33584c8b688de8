/*
 * Robolectric tests of the GCM intent service, covering how the registration id is stored and sent
 * until the server confirms it, and how push payloads shaped "type,amount^text" become a
 * PushPopupActivity start plus a notification whose content intent opens a screen. deliver()
 * clears notifications, builds the service with the push intent, runs onStartCommand and waits
 * until the service stops itself, so notification() only sees what this push posted. The popup and
 * notice tests then start the screens those intents name and click through their dialogs.
 * Preferences, the started-activity queue and waiting come from AppTestCase helpers.
 */
package kr.e777.daeriya.jang1341;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.e777.daeriya.jang1341.ui.CommonNotifyActivity;
import kr.e777.daeriya.jang1341.ui.IntroActivity;
import kr.e777.daeriya.jang1341.ui.MainActivity;
import kr.e777.daeriya.jang1341.ui.MileageActivity;
import kr.e777.daeriya.jang1341.ui.PushPopupActivity;
import kr.e777.daeriya.jang1341.ui.WithdrawalActivity;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;

public class GCMIntentServiceTest extends AppTestCase {

	@Test
	public void registrationIsStoredAndSentUntilTheServerHasIt() throws Exception {
		// The returned intent is kept to open the main screen later; launching it leaves the
		// registration intent as the next started service.
		Intent main = launchMember();
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		// Running the registration intent through the service is what puts the id into both the
		// preferences and GCMRegistrar.
		deliver(registration);
		String id = pref().getC2DMRegisterId();
		assertTrue(id.length() > 0);
		assertEquals(id, GCMRegistrar.getRegistrationId(app));
		// Until the server confirms the id, every DEPOSIT_INFO request built by DaeriyaUtil
		// carries it as reg_id.
		assertEquals(id, DaeriyaUtil.getHttpRequestVO("DEPOSIT_INFO", null, app).getParams().get("reg_id"));

		// the main screen's request carries it; the server then answers x-c2dm y and it is no longer sent
		start(MainActivity.class, main);
		waitUntil("x-c2dm y", () -> pref().getC2DMSendId());
		assertFalse(DaeriyaUtil.getHttpRequestVO("DEPOSIT_INFO", null, app).getParams().containsKey("reg_id"));
		assertNull("an id is stored: no second registration", shadowOf(app).getNextStartedService());
	}

	@Test
	public void mileagePushShowsPopupAndNotificationThatOpensMileage() {
		// Type 1 with amount 500 and nothing after the caret: the text is built from the amount,
		// not taken from the payload.
		deliver(push("1,500^"));
		Intent popup = nextStarted();
		assertEquals(PushPopupActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("500원이 적립되었습니다.", popup.getStringExtra("message"));
		Notification n = notification();
		assertEquals("500원이 적립되었습니다.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The shadow's saved intent is the one the PendingIntent would launch when the
		// notification is tapped.
		assertEquals(MileageActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		PushPopupActivity ok = start(PushPopupActivity.class, popup);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("500원이 적립되었습니다.", shadowOf(dialog).getMessage().toString());
		// The positive button restarts the app at IntroActivity and finishes the popup.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(ok.isFinishing());

		// The same popup intent is started again so the negative path runs on a fresh activity; it
		// only finishes and starts nothing.
		PushPopupActivity cancel = start(PushPopupActivity.class, popup);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(cancel.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void eachTypeHasItsTextAndScreen() {
		// Each row holds the payload, the expected message, the screen the notification opens and
		// the WITHDRAW_TYPE extra to check (null means unchecked). Type 9 gets a generic text and
		// the intro screen.
		Object[][] cases = {
			{ "2,0^", "출금 신청이 접수되었습니다.", WithdrawalActivity.class, "WITHDRAW" },
			{ "3,0^", "출금이 완료되었습니다.", WithdrawalActivity.class, "WITHDRAW" },
			{ "4,0^", "출금 신청이 취소되었습니다.", WithdrawalActivity.class, null },
			{ "5,0^", "새로운 소식이 있습니다.", IntroActivity.class, null },
			{ "9,0^", "새 알림이 도착했습니다.", IntroActivity.class, null } };
		for (Object[] c : cases) {
			deliver(push((String) c[0]));
			assertEquals(c[1], nextStarted().getStringExtra("message"));
			Intent target = shadowOf(notification().contentIntent).getSavedIntent();
			assertEquals(((Class<?>) c[2]).getName(), target.getComponent().getClassName());
			if (c[3] != null) assertEquals(c[3], target.getStringExtra("WITHDRAW_TYPE"));
		}
		// Nothing is posted for a negative type; the count of zero is meaningful only because
		// deliver cancelled every earlier notification.
		deliver(push("-1,0^"));
		assertNull("a negative type shows nothing", nextStarted());
		assertEquals(0, shadowOf(manager()).size());
	}

	@Test
	public void notifyPushIsStoredAndShownOnTheMainScreenUntilOk() throws Exception {
		Intent main = launchMember();
		// Type 0 carries its notice text after the caret, and that text becomes the message
		// unchanged.
		deliver(push("0,0^오늘 밤 11시까지 할증이 없습니다"));
		assertEquals("오늘 밤 11시까지 할증이 없습니다", nextStarted().getStringExtra("message"));
		assertEquals(IntroActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
		// The notify flag makes the next main-screen start open CommonNotifyActivity.
		assertTrue(pref().getNotifyState());

		// notify_close runs first and leaves the flag on, so the popup returns on the second pass;
		// only btn_ok clears it.
		for (int button : new int[] { R.id.notify_close, R.id.btn_ok }) {
			start(MainActivity.class, main);
			Intent notify = nextStarted();
			assertEquals(CommonNotifyActivity.class.getName(), notify.getComponent().getClassName());
			CommonNotifyActivity popup = start(CommonNotifyActivity.class, notify);
			assertEquals("제목 : 공지사항", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
			assertEquals("오늘 밤 11시까지 할증이 없습니다", ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());
			popup.findViewById(button).performClick();
			assertTrue(popup.isFinishing());
		}
		assertFalse(pref().getNotifyState());
		start(MainActivity.class, main);
		assertNull("OK turned the popup off", nextStarted());
	}

	private static Intent push(String message) {
		// The action is the one GCM messages arrive with, and the message extra holds the raw
		// payload.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName("kr.e777.daeriya.jang1341",
				GCMIntentService.class.getName()).putExtra("message", message);
	}

	/** As the host delivers it: the intent through onStartCommand; IntentService handles it on its worker thread. */
	private void deliver(Intent intent) {
		// Clearing first means notification() and the manager's count reflect this push only.
		manager().cancelAll();
		// onStartCommand hands the intent to the IntentService worker thread, so results are only
		// ready once the service has stopped itself.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		waitUntil("push handled", () -> shadowOf(service).isStoppedBySelf());
	}

	private NotificationManager manager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification notification() {
		// Every push is expected under the single Setting.NOTIFICATION_ID, so a later push
		// replaces an earlier one.
		return shadowOf(manager()).getNotification(Setting.NOTIFICATION_ID);
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs whatever the button's listener posted before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
