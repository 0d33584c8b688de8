/*
 * Robolectric tests for screens that other screens open with an intent: the flower page, the
 * service list, the per-type call lists, the coupon phone list, help and the location web view's
 * link handling. Tests that need stored INIT rows or a user token first call launchMember. Each
 * click is checked through the next started intent: next() checks its class, and assertStarted
 * checks its action and data. row() asks the adapter for a view directly, so no layout pass is
 * needed.
 */
package kr.e777.daeriya.jang1341.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.R;

/** Screens other screens start with an intent; the direct-call rows come from the app's own INIT. */
public class IntentScreensTest extends AppTestCase {

	@Test
	public void flowerPageCarriesTheTokenAndItsButtonCallsTheFlowerNumber() throws Exception {
		// The main screen's flower button starts FlowerActivity, whose intent is then used to
		// build the screen.
		start(MainActivity.class, launchMember()).findViewById(R.id.flower_call_btn).performClick();
		ActivityController<FlowerActivity> screen = Robolectric.buildActivity(FlowerActivity.class, next(FlowerActivity.class)).setup();
		FlowerActivity flower = screen.get();
		assertTrue(pref().getUserToken().length() > 0);
		// The web view's URL ends with the stored user token as user_id.
		assertTrue(shadowOf((WebView) flower.findViewById(R.id.flower01)).getLastLoadedUrl().endsWith("&user_id=" + pref().getUserToken()));
		flower.findViewById(R.id.flower_btn2).performClick();
		assertStarted(Intent.ACTION_CALL, "tel:0415550003");

		// Closed, the screen blinks no more.
		screen.destroy();
		int shown = flower.findViewById(R.id.flower_img).getVisibility();
		// Half a second of main-looper time would flip the image's visibility if the blink
		// callback were still posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(shown, flower.findViewById(R.id.flower_img).getVisibility());
	}

	@Test
	public void serviceRowsOpenThePageWithTheCompanyIdOrCall() throws Exception {
		launchMember();
		ListView list = (ListView) start(ServiceActivity.class, new Intent(app, ServiceActivity.class)).findViewById(R.id.list);
		// The two rows come from INIT: the first opens a web page carrying the company id, and the
		// second places a call.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("장대리 이벤트", ((TextView) row(list, 0).findViewById(R.id.item_title)).getText().toString());
		row(list, 0).findViewById(R.id.item_btn).performClick();
		assertStarted(Intent.ACTION_VIEW, "https://www.carpool.example/app/event.php?id=30000349");
		row(list, 1).findViewById(R.id.item_btn).performClick();
		assertStarted(Intent.ACTION_CALL, "tel:0415550007");
	}

	@Test
	public void callListsShowTheRowsOfTheirServiceTypeAndTapDials() throws Exception {
		launchMember();
		// Each case gives the screen class, the service_type extra and the phone numbers expected
		// in row order; type 4 has two rows.
		Object[][] cases = { { CallTaxiListActivity.class, 4, new String[] { "0415550004", "0415550014" } },
				{ QuickListActivity.class, 2, new String[] { "0415550002" } }, { TacsongListActivity.class, 5, new String[] { "0415550005" } } };
		for (Object[] c : cases) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) c[0];
			ListView list = (ListView) start(cls, new Intent(app, cls).putExtra("service_type", (Integer) c[1])).findViewById(R.id.calltaxi_list);
			String[] phones = (String[]) c[2];
			assertEquals(phones.length, list.getAdapter().getCount());
			for (int i = 0; i < phones.length; i++) {
				assertEquals(phones[i], ((TextView) row(list, i).findViewById(R.id.item_Number)).getText().toString());
				// Tapping a row opens the dialer (ACTION_DIAL), while the row's call button below
				// calls at once (ACTION_CALL).
				list.performItemClick(row(list, i), i, 0);
				assertStarted(Intent.ACTION_DIAL, "tel:" + phones[i]);
			}
			row(list, 0).findViewById(R.id.item_BtnCall).performClick();
			assertStarted(Intent.ACTION_CALL, "tel:" + phones[0]);
		}
		// Type 6 has no rows, so the screen never sets an adapter rather than setting an empty
		// one.
		ListView none = (ListView) start(CallTaxiListActivity.class, new Intent(app, CallTaxiListActivity.class).putExtra("service_type", 6))
				.findViewById(R.id.calltaxi_list);
		assertNull("a type without rows leaves the list empty", none.getAdapter());
	}

	@Test
	public void phoneListShowsCouponsWithThumbnailsAndCalls() {
		ListView list = (ListView) start(PhoneListActivity.class, new Intent(app, PhoneListActivity.class)).findViewById(R.id.phone_list);
		// The coupon rows arrive from a request, so the adapter stays null until the answer is in.
		waitUntil("KING_COUPON", () -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("충청남도 아산시 온천대로 1480 (온천동)", ((TextView) row.findViewById(R.id.item_addr)).getText().toString());
		ImageView thumb = (ImageView) row.findViewById(R.id.item_img);
		// The thumbnail is fetched in the background and shows up later than the row's text.
		waitUntil("thumbnail from images.example", () -> thumb.getDrawable() != null);
		row.findViewById(R.id.item_BtnCall).performClick();
		assertStarted(Intent.ACTION_CALL, "tel:0415551001");
	}

	@Test
	public void helpShowsItsTitledPage() {
		HelpActivity help = start(HelpActivity.class, new Intent(app, HelpActivity.class));
		assertEquals("도움말", ((TextView) help.findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void webViewLoadsItsUrlAndHandsAppLinksOn() throws Exception {
		// The main screen's btn02 opens LocationWebViewActivity with a WEB_URL that ends with the
		// user token.
		start(MainActivity.class, launchMember()).findViewById(R.id.btn02).performClick();
		Intent intent = next(LocationWebViewActivity.class);
		LocationWebViewActivity page = start(LocationWebViewActivity.class, intent);
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals(intent.getStringExtra("WEB_URL"), shadowOf(web).getLastLoadedUrl());
		assertTrue(intent.getStringExtra("WEB_URL").endsWith("token=" + pref().getUserToken()));

		// tel, market, ispmobile and geo links are handled by the client, which returns true and
		// starts an intent. ispmobile opens the payment app's store page, and geo opens
		// MapActivity with the coordinates after the scheme. A plain https link returns false, so
		// the web view loads it and nothing is started.
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:0415550000"));
		assertStarted(Intent.ACTION_DIAL, "tel:0415550000");
		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=kr.e777.daeriya.jang1341"));
		assertStarted(Intent.ACTION_VIEW, "market://details?id=kr.e777.daeriya.jang1341");
		assertTrue(client.shouldOverrideUrlLoading(web, "ispmobile://pay"));
		assertStarted(Intent.ACTION_VIEW, "http://market.android.com/details?id=kvp.jjy.MispAndroid320");
		assertTrue(client.shouldOverrideUrlLoading(web, "geo:36.7898,127.0019"));
		Intent map = nextStarted();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("36.7898,127.0019", map.getStringExtra("location"));
		assertFalse(client.shouldOverrideUrlLoading(web, "https://www.carpool.example/app/store.php?id=1"));
		assertNull(nextStarted());
	}

	private Intent next(Class<?> cls) {
		Intent intent = nextStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void assertStarted(String action, String data) {
		Intent intent = nextStarted();
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
	}

	/**
	 * A null convertView makes the adapter inflate a fresh row each time, bound to that position's
	 * data and listeners.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
