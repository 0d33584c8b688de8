/*
 * Exercises the personal-information screen against the test server. The screen loads the member's
 * name, recommender and merchant rows, checks an edit locally, then sends it and shows the
 * server's answer in a dialog. The helpers open the screen and wait for the load, and fill
 * merchant rows by index. They also press save in two ways: one waits for the server's answer
 * (saveAndWait), the other reads the immediate local refusal (refusal). Members joined through the
 * base class give each test its server data.
 */
package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.R;

public class UserInfoActivityTest extends AppTestCase {

	/** As SettingActivity opens it, once PERSONAL_INFO has answered. */
	private UserInfoActivity open() {
		UserInfoActivity info = start(UserInfoActivity.class, new Intent(app, UserInfoActivity.class));
		// The name field stays empty until the load answer arrives, so non-empty text marks a
		// filled screen.
		waitUntil("PERSONAL_INFO", () -> text(info, R.id.input_01).length() > 0);
		return info;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ViewGroup merchants(UserInfoActivity info) {
		return info.findViewById(R.id.merchant_info);
	}

	/**
	 * Merchant rows are the container's children in the order they were added. Each row reuses the
	 * input_01 and input_02 ids for the merchant name and phone.
	 */
	private static TextView field(UserInfoActivity info, int row, int id) {
		return merchants(info).getChildAt(row).findViewById(id);
	}

	private static void merchant(UserInfoActivity info, int row, String name, String phone) {
		field(info, row, R.id.input_01).setText(name);
		field(info, row, R.id.input_02).setText(phone);
	}

	private static String saveAndWait(UserInfoActivity info) {
		// Resetting first means any dialog seen afterwards came from this save, not an earlier
		// one.
		ShadowAlertDialog.reset();
		info.findViewById(R.id.user_info_btn02).performClick();
		// A progress dialog is also an AlertDialog and shows while the request runs, so the wait
		// passes over it and stops at the answer dialog.
		waitUntil("EDIT_PERSONAL", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void showsPersonalInfoAndKeepsTheEdit() throws Exception {
		// The shop number keeps the member's digits after the first three but changes the prefix,
		// so it differs from the member's own phone.
		String recommender = newPhone(), shop = "041" + phone.substring(3);
		join(recommender, "{\"name\":\"추천인\"}");
		join(phone, "{\"name\":\"홍길동\",\"recomm_phone\":\"" + recommender + "\",\"company\":[{\"name\":\"온천식당\",\"phone\":\"" + shop + "\"}]}");
		UserInfoActivity info = open();
		assertEquals("홍길동", text(info, R.id.input_01));
		assertEquals(recommender, text(info, R.id.input_02));
		// A recommender already on record is shown but cannot be edited.
		assertFalse(info.findViewById(R.id.input_02).isEnabled());
		assertEquals(1, merchants(info).getChildCount());
		assertEquals("온천식당", field(info, 0, R.id.input_01).getText().toString());
		assertEquals(shop, field(info, 0, R.id.input_02).getText().toString());

		((TextView) info.findViewById(R.id.input_01)).setText("김철수");
		// The add button appends an empty row at index 1, after the loaded merchant.
		info.findViewById(R.id.input_add_btn).performClick();
		merchant(info, 1, "아산세차", "043" + phone.substring(3));
		assertEquals(app.getString(R.string.user_msg_done), saveAndWait(info));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the dialog button posted, which finishes the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(info.isFinishing());

		// Reopening loads from the server again, so the new name and the second row show that the
		// edit was stored.
		UserInfoActivity again = open();
		assertEquals("김철수", text(again, R.id.input_01));
		assertEquals(2, merchants(again).getChildCount());
		assertEquals("아산세차", field(again, 1, R.id.input_01).getText().toString());
	}

	/** What save says, without asking the server: a refusal is a dialog or a toast. */
	private static String refusal(UserInfoActivity info) {
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		info.findViewById(R.id.user_info_btn02).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Both were reset before the press, so whichever appears belongs to it. A dialog is read
		// when one appeared, otherwise the latest toast text.
		return dialog != null ? shadowOf(dialog).getMessage().toString() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void saveChecksRecommenderAndMerchantRows() throws Exception {
		join(phone, "{\"name\":\"홍길동\"}");
		UserInfoActivity info = open();
		TextView recommender = info.findViewById(R.id.input_02);
		// An eight-digit recommender gets check07 and the member's own number gets check06. Both
		// are refused locally and the field is emptied each time.
		recommender.setText("01234567");
		assertEquals(app.getString(R.string.msg_joinus_check07), refusal(info));
		assertEquals("", recommender.getText().toString());
		recommender.setText(phone);
		assertEquals(app.getString(R.string.msg_joinus_check06), refusal(info));
		assertEquals("", recommender.getText().toString());

		info.findViewById(R.id.input_add_btn).performClick();
		// A row with a name but no phone, then one with a phone but no name, each gets its own
		// refusal before any request.
		merchant(info, 0, "온천식당", "");
		assertEquals(app.getString(R.string.msg_joinus_check05), refusal(info));
		merchant(info, 0, "", "0415551234");
		assertEquals(app.getString(R.string.msg_joinus_check04), refusal(info));
		info.findViewById(R.id.input_add_btn).performClick();
		merchant(info, 0, "온천식당", "0415551234");
		// Two rows with the same phone are refused with check09. So is a recommender equal to a
		// merchant phone once the rows differ.
		merchant(info, 1, "아산세차", "0415551234");
		assertEquals(app.getString(R.string.msg_joinus_check09), refusal(info));
		merchant(info, 1, "아산세차", "0415551235");
		recommender.setText("0415551235");
		assertEquals(app.getString(R.string.msg_joinus_check09), refusal(info));
	}

	@Test
	public void emptyMerchantRowsAreSkipped() throws Exception {
		join(phone, "{\"name\":\"홍길동\"}");
		UserInfoActivity info = open();
		// Two added rows left blank are passed over rather than refused, so the save reaches the
		// server and succeeds.
		info.findViewById(R.id.input_add_btn).performClick();
		info.findViewById(R.id.input_add_btn).performClick();
		assertEquals(app.getString(R.string.user_msg_done), saveAndWait(info));
	}

	@Test
	public void editPersonalRefusals() throws Exception {
		// Another member already registered this shop number, so the server must refuse it here.
		String other = newPhone(), shop = "041" + other.substring(3);
		join(other, "{\"name\":\"다른회원\",\"company\":[{\"name\":\"온천식당\",\"phone\":\"" + shop + "\"}]}");
		join(phone, "{\"name\":\"홍길동\"}");
		UserInfoActivity info = open();
		TextView recommender = info.findViewById(R.id.input_02);
		// A fresh number that never joined comes back as err_702. Accepting that dialog empties
		// the recommender field.
		recommender.setText(newPhone());
		assertEquals(app.getString(R.string.err_702), saveAndWait(info));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", recommender.getText().toString());

		info.findViewById(R.id.input_add_btn).performClick();
		merchant(info, 0, "온천식당", shop);
		// The server's refusal names the taken number, and the screen stays open for a correction.
		assertEquals("가맹점 전화번호 " + shop + " 은(는) 이미 다른 회원이 등록한 번호입니다.", saveAndWait(info));
		assertFalse(info.isFinishing());
	}
}
