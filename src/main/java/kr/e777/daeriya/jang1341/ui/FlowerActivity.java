/*
 * Shows a web page in a WebView, along with a call button and a blinking image and caption.
 * onCreate loads the page with the user token from preferences as a query parameter and configures
 * the view. It also starts a Handler loop that toggles both views every 500 ms until onDestroy
 * removes it. The call button calls the number passed in the flower_num extra. The back key steps
 * back through the web history before it leaves the screen.
 */
package kr.e777.daeriya.jang1341.ui;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import kr.e777.daeriya.jang1341.R;

public class FlowerActivity extends BaseActivity implements View.OnClickListener {

	private ImageView flowerImg;
	private TextView flowerTxt;
	/**
	 * Shared by onCreate, the blink loop and onDestroy. The loop reposts itself on this same
	 * handler.
	 */
	private Handler handel;
	private WebView mWebview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_flower);
		
		Intent i = getIntent();
		// Declared final so the click listener below can capture it. The activity must be started
		// with extras.
		final String flowercall = i.getExtras().getString("flower_num");
		String user_token = pref.getUserToken();

		/** 꽃바구니 */
		mWebview = (WebView) findViewById(R.id.flower01);
		mWebview.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebview.loadUrl("https://app.example/app/flower/web/main.php?app_com_id=30000349&user_id="+ user_token);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setDomStorageEnabled(true);

		// Every load skips the cache.
		mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// API Level에 따라 하드웨어 또는 소프트웨어 레이어 사용
		if (Build.VERSION.SDK_INT >= 20) {
			mWebview.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		} else {
			mWebview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}

		// The file-URL access setters exist from API 16, which is why the check is there. Both
		// kinds of access are turned off.
		if (Build.VERSION.SDK_INT >= 16) {
			mWebview.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// Passing to the default handler cancels the load on any certificate error.
				super.onReceivedSslError(view, handler, error);
			}
		});
		
		flowerImg = (ImageView) findViewById(R.id.flower_img);
		flowerTxt = (TextView) findViewById(R.id.flower_txt);

		findViewById(R.id.flower_btn2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + flowercall)));
			}
		});
		
		handel = new Handler();
		// The first toggle fires 500 ms after creation.
		handel.postDelayed(blinkRunnable, 500);
	}

	/**
	 * flower
	 */
	final Runnable blinkRunnable = new Runnable() {
		@Override
		public void run() {
			// The image's visibility decides the next state for both views, so they flip together
			// between visible and invisible.
			int check = flowerImg.getVisibility();

			if (check == View.VISIBLE) {
				flowerImg.setVisibility(View.INVISIBLE);
				flowerTxt.setVisibility(View.INVISIBLE);
			} else {
				flowerImg.setVisibility(View.VISIBLE);
				flowerTxt.setVisibility(View.VISIBLE);
			}
			// Reposting itself keeps the blink going at 500 ms intervals.
			handel.postDelayed(this, 500);
		}
	};

	@Override
	protected void onDestroy() {
		// The loop reposts itself, so it stops only when removed here.
		handel.removeCallbacks(blinkRunnable);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back leaves the screen only once the WebView has no history left to go back through.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
			mWebview.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
