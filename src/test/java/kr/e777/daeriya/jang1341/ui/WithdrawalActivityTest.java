/*
 * Tests the deposit withdrawal screen against the test server. The screen loads the holder name
 * and balances, checks a request locally, sends it, and lists past withdrawals for a date range.
 * Setup joins the member with a raw form post and adds two deposits through the admin hook. open
 * waits until the load fills the holder name. enter types the three fields and presses withdraw,
 * clearing dialogs first so message reads only that press's answer.
 */
package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.Setting;

public class WithdrawalActivityTest extends AppTestCase {

	private WithdrawalActivity screen;

	/**
	 * Builds the form body the server endpoint takes: request code, company code, phone, an empty
	 * token and URL-encoded JSON data. This lets setup and tests act on the server without going
	 * through a screen.
	 */
	private static String form(String code, String phone, String json) throws Exception {
		return "code=" + code + "&company=" + Setting.COMPANY_CODE + "&phone=" + phone + "&token=&data=" + URLEncoder.encode(json, "UTF-8");
	}

	/** A member with 50000 paid out to him and 10000 still registered, on the screen the main screen opens. */
	@Before
	public void memberWithDeposits() throws Exception {
		post("comm.php", "application/x-www-form-urlencoded", form("JOIN", phone, "{\"name\":\"홍길동\"}"));
		admin("{\"action\":\"deposit\",\"phone\":\"" + phone + "\",\"amount\":50000}");
		admin("{\"action\":\"deposit\",\"phone\":\"" + phone + "\",\"amount\":10000,\"status\":\"regist\"}");
	}

	private void open() {
		screen = start(WithdrawalActivity.class, new Intent(app, WithdrawalActivity.class));
		// The holder name is filled only by the load answer, so it marks that the balances are in
		// place too.
		waitUntil("DEPOSIT_INFO", () -> text(R.id.etHolderName).length() > 0);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void enter(String holder, String account, String amount) {
		((TextView) screen.findViewById(R.id.etHolderName)).setText(holder);
		((TextView) screen.findViewById(R.id.etAccountNum)).setText(account);
		((TextView) screen.findViewById(R.id.etAmount)).setText(amount);
		ShadowAlertDialog.reset();
		screen.findViewById(R.id.btnWithdraw).performClick();
	}

	private String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void withdrawalLowersBalanceAndShowsInHistory() {
		open();
		assertEquals("홍길동", text(R.id.etHolderName));
		// The total shows both deposits, 50000 + 10000 = 60,000원. The withdrawable amount counts
		// only the 50000, not the deposit with regist status.
		assertEquals("60,000원", text(R.id.tvMyDeposit));
		assertEquals("50,000원", text(R.id.tvEnableDeposit));

		enter("홍길동", "1002123456789", "20000");
		// A successful request switches to the history, which lists one entry summing 20,000원. The
		// entry's third column holds a bank name although none was typed.
		waitUntil("history", () -> text(R.id.tvTotalCnt).equals("1건"));
		assertEquals("20,000원", text(R.id.tvSum));
		ListView list = screen.findViewById(R.id.listWithdraw);
		assertEquals("국민은행", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.data_text03)).getText().toString());

		screen.findViewById(R.id.withdraw_title01).performClick();
		// Back on the balance tab, the withdrawal is taken from both figures: 50000 − 20000 =
		// 30,000원 withdrawable and 60000 − 20000 = 40,000원 total.
		waitUntil("balances", () -> text(R.id.tvEnableDeposit).equals("30,000원"));
		assertEquals("40,000원", text(R.id.tvMyDeposit));
	}

	@Test
	public void acceptReturnsToTheMainScreenWithTheNewDeposit() {
		// A main screen is started first, showing the 60,000원 balance, so that accepting later has
		// a main screen to return to.
		TextView before = start(MainActivity.class, launchToMain()).findViewById(R.id.my_total);
		waitUntil("deposit", () -> before.getText().toString().equals("60,000원"));
		open();
		enter("홍길동", "1002123456789", "12000");
		waitUntil("history", () -> text(R.id.tvTotalCnt).equals("1건"));
		// Dropping earlier starts makes the accept button's intent the next one read.
		shadowOf(app).clearNextStartedActivities();
		screen.findViewById(R.id.btnAccept).performClick();
		assertTrue(screen.isFinishing());
		Intent back = nextStarted();
		// The flag asks the main screen to load its data again.
		assertTrue(back.getBooleanExtra("REFLASH_DATA", false));
		// CLEAR_TOP to a standard screen: the system closes the old main screen and opens it anew.
		TextView total = start(MainActivity.class, back).findViewById(R.id.my_total);
		// The new main screen shows 60000 − 12000 = 48,000원 once its reload answers.
		waitUntil("new deposit", () -> total.getText().toString().equals("48,000원"));
	}

	@Test
	public void requestChecksAndTooLarge() {
		open();
		enter("김", "1002123456789", "20000");
		// The local checks answer at once, before any request: a one-letter holder gets err_01, a
		// seven-digit account err_02, and 9000 gets err_03.
		assertEquals(app.getString(R.string.withdraw_err_01), message());
		enter("홍길동", "1002123", "20000");
		assertEquals(app.getString(R.string.withdraw_err_02), message());
		enter("홍길동", "1002123456789", "9000");
		assertEquals(app.getString(R.string.withdraw_err_03), message());
		// 60000 is more than the 50000 withdrawable, so the server refuses it. The wait is named
		// for the answer code, and confirming the dialog reloads the balances.
		enter("홍길동", "1002123456789", "60000");
		String refused = app.getString(R.string.withdraw_err_04);
		waitUntil("801", () -> refused.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("balances again", () -> text(R.id.tvEnableDeposit).equals("50,000원"));
	}

	@Test
	public void historyFollowsDates() throws Exception {
		// Two withdrawals posted straight to the server give the history a known total of 10000 +
		// 15000 = 25000.
		post("comm.php", "application/x-www-form-urlencoded", form("WITHDRAW", phone,
				"{\"bank_name\":\"우리\",\"holder_name\":\"홍길동\",\"account_num\":\"1002123456789\",\"amount\":\"10000\"}"));
		post("comm.php", "application/x-www-form-urlencoded", form("WITHDRAW", phone,
				"{\"bank_name\":\"우리\",\"holder_name\":\"홍길동\",\"account_num\":\"1002123456789\",\"amount\":\"15000\"}"));
		open();
		screen.findViewById(R.id.withdraw_title02).performClick();
		waitUntil("history", () -> text(R.id.tvTotalCnt).equals("2건"));
		assertEquals("25,000원", text(R.id.tvSum));

		// An end date of yesterday excludes both of today's withdrawals. After that, a start date
		// past the end date is refused with a toast.
		pickDate(screen, R.id.btnStopDate, -1);
		waitUntil("up to yesterday", () -> text(R.id.tvTotalCnt).equals("0건"));
		assertEquals("0원", text(R.id.tvSum));
		pickDate(screen, R.id.btnStartDate, 1);
		assertEquals(app.getString(R.string.mileage_msg_type03), ShadowToast.getTextOfLatestToast());
	}
}
