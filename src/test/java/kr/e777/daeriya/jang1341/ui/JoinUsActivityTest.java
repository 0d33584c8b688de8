/*
 * Robolectric tests of the join form: the checks that refuse input before sending, merchant rows
 * that each take a name and a phone, and the server's answers (joined, unknown recommender,
 * merchant phone already taken). The screen-level input_01 and input_02 hold the member's name and
 * the recommender's phone, while merchantRow scopes the same ids to one merchant row.
 * submitAndWaitForAnswer clears earlier dialogs, presses submit and waits for the first alert that
 * is not the progress dialog shown while the request runs.
 */
package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.R;

public class JoinUsActivityTest extends AppTestCase {

	private JoinUsActivity open() {
		// isCheck is the flag the intro sets once the agreement is accepted.
		return start(JoinUsActivity.class, new Intent().putExtra("isCheck", true));
	}

	private static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	private static View merchantRow(JoinUsActivity join, int index) {
		// Merchant rows are the children of merchant_info; row 0 exists from the start, and
		// input_add_btn appends another.
		return ((LinearLayout) join.findViewById(R.id.merchant_info)).getChildAt(index);
	}

	private static AlertDialog submitAndWaitForAnswer(JoinUsActivity join) {
		ShadowAlertDialog.reset();
		join.findViewById(R.id.init_joinus_btn02).performClick();
		// ProgressDialog extends AlertDialog, so it is excluded to catch the answer rather than
		// the wait dialog.
		waitUntil("the server's answer", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newMemberJoinsAndIntroThenLandsOnMain() {
		JoinUsActivity join = open();
		type(join.getWindow().getDecorView(), R.id.input_01, "이영희");
		type(merchantRow(join, 0), R.id.input_01, "영희분식");
		// The shop phone is the member's phone with its first four characters replaced by "0415",
		// so it differs per test phone.
		type(merchantRow(join, 0), R.id.input_02, "0415" + phone.substring(4));

		AlertDialog done = submitAndWaitForAnswer(join);
		assertEquals(app.getString(R.string.msg_joinus_done), shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the OK listener, which marks the user as joined and starts the intro.
		idle();
		assertTrue(pref().getJoined());
		Intent intro = nextStarted();
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
		assertTrue(join.isFinishing());

		// Started again, the intro now finds a member and moves on to the main screen.
		IntroActivity again = start(IntroActivity.class, intro);
		waitUntil("the main screen", again::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void emptyMerchantRowsAreSkipped() {
		JoinUsActivity join = open();
		type(join.getWindow().getDecorView(), R.id.input_01, "이영희");
		// An added merchant row left blank is skipped, and the join still succeeds.
		join.findViewById(R.id.input_add_btn).performClick();
		AlertDialog done = submitAndWaitForAnswer(join);
		assertEquals(app.getString(R.string.msg_joinus_done), shadowOf(done).getMessage().toString());
	}

	@Test
	public void checksRefuseBeforeSending() {
		JoinUsActivity join = open();
		View screen = join.getWindow().getDecorView();
		// The user's own phone as recommender is refused with check06, and the field is cleared.
		type(screen, R.id.input_02, phone);
		join.findViewById(R.id.init_joinus_btn02).performClick();
		assertEquals(app.getString(R.string.msg_joinus_check06), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", ((EditText) join.findViewById(R.id.input_02)).getText().toString());

		// A merchant name without a phone gives check05, a phone without a name gives check04, and
		// two rows with the same phone give check09.
		type(merchantRow(join, 0), R.id.input_01, "가게");
		join.findViewById(R.id.init_joinus_btn02).performClick();
		assertEquals(app.getString(R.string.msg_joinus_check05), ShadowToast.getTextOfLatestToast());

		type(merchantRow(join, 0), R.id.input_01, "");
		type(merchantRow(join, 0), R.id.input_02, "0415551234");
		join.findViewById(R.id.init_joinus_btn02).performClick();
		assertEquals(app.getString(R.string.msg_joinus_check04), ShadowToast.getTextOfLatestToast());

		type(merchantRow(join, 0), R.id.input_01, "가게");
		join.findViewById(R.id.input_add_btn).performClick();
		type(merchantRow(join, 1), R.id.input_01, "가게2");
		type(merchantRow(join, 1), R.id.input_02, "0415551234");
		// The toast is reset so the assertion sees only this click's toast.
		ShadowToast.reset();
		join.findViewById(R.id.init_joinus_btn02).performClick();
		assertEquals(app.getString(R.string.msg_joinus_check09), ShadowToast.getTextOfLatestToast());
		assertFalse(pref().getJoined());
	}

	@Test
	public void serverRefusesUnknownRecommenderAndTakenMerchantPhone() throws Exception {
		String shopPhone = "0415" + phone.substring(4);
		String mine = phone;
		// Another member registers the shop phone as their merchant, and then the original phone
		// is restored for the form.
		setPhone(newPhone());
		join(phone, "{\"name\":\"박가게\",\"company\":[{\"name\":\"박네\",\"phone\":\"" + shopPhone + "\"}]}");
		setPhone(mine);

		JoinUsActivity join = open();
		View screen = join.getWindow().getDecorView();
		type(screen, R.id.input_01, "최민수");
		// A recommender phone the server does not know gets err_702, and OK clears the field.
		type(screen, R.id.input_02, newPhone());
		AlertDialog unknown = submitAndWaitForAnswer(join);
		assertEquals(app.getString(R.string.err_702), shadowOf(unknown).getMessage().toString());
		unknown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", ((EditText) join.findViewById(R.id.input_02)).getText().toString());

		type(merchantRow(join, 0), R.id.input_01, "최네");
		type(merchantRow(join, 0), R.id.input_02, shopPhone);
		AlertDialog taken = submitAndWaitForAnswer(join);
		assertTrue(shadowOf(taken).getMessage().toString().contains("이미 다른 회원이 등록한 번호"));
		assertFalse(pref().getJoined());
	}
}
