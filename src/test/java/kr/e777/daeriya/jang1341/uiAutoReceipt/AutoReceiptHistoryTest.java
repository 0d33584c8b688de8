/*
 * Tests the auto-receipt order history. It covers today's list and the year tab, the detail screen
 * with its fare-change and cancel dialogs, and the list adapter's reuse of row views. Orders come
 * from the test server through the base class, with the admin hook setting their state. screen
 * builds the history as the order screen opens it and waits for the list adapter. detail clicks a
 * row and starts the detail screen that row launches.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import kr.e777.daeriya.jang1341.R;

public class AutoReceiptHistoryTest extends AutoReceiptTestCase {

	/** The history screen as the order screen opens it, once its list has come. */
	private ActivityController<AutoReceiptHistory> screen() {
		ActivityController<AutoReceiptHistory> c = Robolectric.buildActivity(AutoReceiptHistory.class,
				new Intent().putExtra("type", AutoReceiptBase.HISTORY)).setup();
		// The adapter is set only once the list request answers.
		waitUntil("list", () -> list(c.get()).getAdapter() != null);
		return c;
	}

	private AutoReceiptHistory history() {
		return screen().get();
	}

	private static ListView list(AutoReceiptHistory h) {
		return (ListView) h.findViewById(R.id.arrive_listview);
	}

	private static String state(ListView l, int i) {
		return ((TextView) row(l, i).findViewById(R.id.state_txt)).getText().toString();
	}

	/** The detail screen that a row of the history list opens. */
	private AutoReceiptHistoryDetail detail(AutoReceiptHistory h, int i) {
		row(list(h), i).performClick();
		Intent next = nextStarted();
		assertEquals(AutoReceiptHistoryDetail.class.getName(), next.getComponent().getClassName());
		return start(AutoReceiptHistoryDetail.class, next);
	}

	@Test
	public void todayAndHistoryTabsOpenDetail() throws Exception {
		// Of two orders placed today, the first is marked complete. Today's tab lists both newest
		// first, and the year tab lists only the completed one.
		String done = order("아산시청", "천안역", false);
		order("천안역", "대전역", false);
		admin("{\"action\":\"order\",\"ord_no\":\"" + done + "\",\"state\":\"완료\"}");

		AutoReceiptHistory h = history();
		assertEquals(2, list(h).getCount());
		assertEquals("접수", state(list(h), 0));
		assertEquals("완료", state(list(h), 1));

		click(h, R.id.year_search);
		waitUntil("history tab", () -> list(h).getCount() == 1);
		AutoReceiptHistoryDetail d = detail(h, 0);
		assertEquals("완료", text(d, R.id.history_detail_state));
		assertEquals("아산시청", text(d, R.id.history_detail_start));
		assertEquals("15,000원", text(d, R.id.history_detail_price));
		// A completed order hides the fare-change and cancel controls.
		assertEquals(View.GONE, d.findViewById(R.id.history_set).getVisibility());
	}

	@Test
	public void fareChangeStepsFloorAndCardRefusal() throws Exception {
		// The card order is placed first, so the cash order is row 0 and the card order row 1.
		order("아산시청", "천안역", true);
		order("아산시청", "천안역", false);
		AutoReceiptHistoryDetail d = detail(history(), 0);
		assertEquals(View.VISIBLE, d.findViewById(R.id.history_set).getVisibility());
		click(d, R.id.history_money_change);
		AutoReceiptHistoryCustomDialog c = d.dialog;
		// Lowering by the larger and then the smaller step stops at the 10000 floor with a toast.
		// Raising from 10000 by both steps and confirming gives 16000, which the server also
		// stores as the order's fare.
		for (int id : new int[] { R.id.history_minus_max_money, R.id.history_minus_min_money })
			c.findViewById(id).performClick();
		assertEquals("10000원이하를 선택하실 수 없습니다", ShadowToast.getTextOfLatestToast());
		assertEquals("10000", ((TextView) c.findViewById(R.id.history_expectation_payment_edit)).getText().toString());
		for (int id : new int[] { R.id.history_plus_max_money, R.id.history_plus_min_money, R.id.history_money_change_ok })
			c.findViewById(id).performClick();
		waitUntil("update", () -> !c.isShowing());
		assertEquals("16,000원", text(d, R.id.history_detail_price));
		assertEquals("16000", request(phone, "AUTO_ICON_LIST", "{\"find_type\":\"today\"}").getJSONArray("list").getJSONObject(0).getString("ord_pay"));

		AutoReceiptHistoryDetail card = detail(history(), 1);
		click(card, R.id.history_money_change);
		// A card order opens no fare dialog and only shows a toast.
		assertNull(card.dialog);
		assertEquals("카드는 요금변경이 불가능합니다.\n취소 후 다시 접수해주세요", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelCardOrderRemovesLocalRow() throws Exception {
		order("천안역", "대전역", true);
		String no = order("아산시청", "천안역", true);
		// Card details are stored locally for the second card order only, so the first one cannot
		// be cancelled.
		AutoReceiptOrderVO kept = new AutoReceiptOrderVO();
		kept.setOrd_no(no);
		kept.setCardNumber("1234567812345678");
		kept.setCardMonth("12");
		kept.setCardYear("30");
		kept.setCardEmail("");
		db().InsertOrder(kept);

		ActivityController<AutoReceiptHistory> c = screen();
		AutoReceiptHistory h = c.get();
		// Row 1 is the order without stored card details. Its cancel is refused with a toast and
		// the screen stays.
		AutoReceiptHistoryDetail other = detail(h, 1);
		click(other, R.id.history_cancel);
		other.cDialog.findViewById(R.id.history_ok).performClick();
		assertEquals("카드 정보 부족으로 취소가 불가능합니다", ShadowToast.getTextOfLatestToast());
		assertFalse(other.isFinishing());

		AutoReceiptHistoryDetail d = detail(h, 0);
		// The list is paused here so that resuming it later reloads it.
		c.pause();
		click(d, R.id.history_cancel);
		d.cDialog.findViewById(R.id.history_ok).performClick();
		waitUntil("cancel", () -> d.isFinishing());
		assertEquals("취소되었습니다.\n감사합니다.", ShadowToast.getTextOfLatestToast());
		// Cancelling removes the local card row, so looking it up yields no order number.
		assertNull(db().SelectionOrder(no).getOrd_no());

		c.resume();
		// After resume, the row shows the cancelled state and its detail no longer shows the
		// change controls.
		waitUntil("reload", () -> state(list(h), 0).equals("취소"));
		assertFalse(detail(h, 0).findViewById(R.id.history_set).isShown());
	}

	private static AutoReceiptUsedVO used(String date, String from, String to) {
		AutoReceiptUsedVO v = new AutoReceiptUsedVO();
		v.setState("접수");
		v.setDate(date);
		v.setStartPoint(from);
		v.setArrivePoint(to);
		return v;
	}

	@Test
	public void recycledRowShowsOnlyItsOwnOrder() {
		ArrayList<AutoReceiptUsedVO> orders = new ArrayList<AutoReceiptUsedVO>();
		orders.add(used("2026.01.02", "아산시청", "천안역"));
		orders.add(used("", "", ""));
		AutoReceiptUsedListAdapter adapter = new AutoReceiptUsedListAdapter(app, orders);
		ListView parent = new ListView(app);
		// Row 0's view is passed back as the reused view for row 1, whose fields are empty. Any
		// text left over from row 0 would fail the check.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		for (int id : new int[] { R.id.date_txt, R.id.start_txt, R.id.arrive_txt })
			assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
	}
}
