/*
 * Sets up a member with mileage of his own and a recommended friend with one completed and one
 * registered deposit, then opens MileageActivity. The tests check the three totals and the list
 * rows on the own tab and the recommended tab, the status spinner's filter, and the date range.
 * Totals are read as one slash-joined string, so a single comparison covers all three values.
 */
package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.R;

public class MileageActivityTest extends AppTestCase {

	private String friend;
	private MileageActivity mileage;

	/** This member earned 30000 himself; a friend he recommended earned 20000 (done) and 5000 (registered). */
	@Before
	public void memberWithFriend() throws Exception {
		// The friend gets a fresh phone so he can be joined with recomm_phone pointing at this
		// member.
		friend = newPhone();
		join(phone, "{\"name\":\"홍길동\"}");
		join(friend, "{\"name\":\"친구\",\"recomm_phone\":\"" + phone + "\"}");
		admin("{\"action\":\"deposit\",\"phone\":\"" + phone + "\",\"amount\":30000}");
		admin("{\"action\":\"deposit\",\"phone\":\"" + friend + "\",\"amount\":20000}");
		// The status regist makes this 5000 deposit registered rather than completed.
		admin("{\"action\":\"deposit\",\"phone\":\"" + friend + "\",\"amount\":5000,\"status\":\"regist\"}");
		mileage = start(MileageActivity.class, new Intent(app, MileageActivity.class));
	}

	private String text(int id) {
		return ((TextView) mileage.findViewById(id)).getText().toString();
	}

	private String totals() {
		// Joins the three header values with slashes, for example 1건/1건/30,000원.
		return text(R.id.sub_title01_value) + "/" + text(R.id.sub_title02_value) + "/" + text(R.id.sub_title03_value);
	}

	private String row(int position, int id) {
		ListView list = mileage.findViewById(R.id.mileage_list);
		// Builds a fresh row view for the position with no convertView and reads one of its text
		// fields.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private int rows() {
		return ((ListView) mileage.findViewById(R.id.mileage_list)).getAdapter().getCount();
	}

	@Test
	public void myAndRecommendedMileage() {
		waitUntil("my mileage", () -> totals().equals("1건/1건/30,000원"));
		assertEquals(1, rows());
		assertEquals(phone, row(0, R.id.data_text02));

		mileage.findViewById(R.id.mileage_title02).performClick();
		// Two friend deposits are listed and one is complete. The totals show 2,000원, a tenth of
		// the completed 20000; row 0 shows 500원, a tenth of the registered 5000.
		waitUntil("recommended mileage", () -> totals().equals("2건/1건/2,000원"));
		assertEquals(2, rows());
		// Only the friend's phone from index 7 onward is shown.
		assertEquals(friend.substring(7), row(0, R.id.data_text02));
		assertEquals(app.getString(R.string.mileage_select01), row(0, R.id.data_text03));
		assertEquals("500원", row(0, R.id.data_text04));
	}

	@Test
	public void statusFilterAndDates() {
		mileage.findViewById(R.id.mileage_title02).performClick();
		waitUntil("recommended mileage", () -> totals().equals("2건/1건/2,000원"));
		Spinner status = mileage.findViewById(R.id.mileage_search_type);
		// Index 2 selects 완료, which keeps only the completed 2,000원 row; index 0 brings both rows
		// back.
		status.setSelection(2);	// 완료
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows());
		assertEquals("2,000원", row(0, R.id.data_text04));
		status.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows());

		// Moves the end date to yesterday, so neither deposit falls in the range and all totals
		// drop to zero.
		pickDate(mileage, R.id.mileage_date_btn02, -1);
		waitUntil("up to yesterday", () -> totals().equals("0건/0건/0원"));
		assertEquals(0, rows());
		// A start date of tomorrow lies after the end date, so the screen shows the
		// mileage_msg_type03 toast.
		pickDate(mileage, R.id.mileage_date_btn01, 1);
		assertEquals(app.getString(R.string.mileage_msg_type03), ShadowToast.getTextOfLatestToast());
	}
}
