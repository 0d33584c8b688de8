/*
 * Displays one web page whose title and address arrive as the TITLE and WEB_URL extras. onCreate
 * configures the WebView: JavaScript on, zoom, wide viewport, no cache and no cross access from
 * file: pages. It then installs a WebViewClient that shows a progress bar during loads and hands
 * market, tel, geo and ispmobile links to other activities instead of loading them. The same
 * client cancels pages with certificate errors after showing a dialog. Back walks the WebView
 * history first and leaves the screen only when no history remains.
 */
package kr.e777.daeriya.jang1341.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import kr.e777.daeriya.jang1341.R;

public class LocationWebViewActivity extends BaseLocationActivity
{
    private WebView vWebView;
    private ProgressBar mProgressBar;
    private String title;
    private String mWebViewUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activitylist.add(this);
        this.setContent(R.layout.activity_location_webview);

        title = getIntent().getStringExtra("TITLE");
        mWebViewUrl = getIntent().getStringExtra("WEB_URL");

        setTitle(title);
        vWebView = (WebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);

        WebSettings set = vWebView.getSettings();
        set.setDefaultTextEncodingName("utf-8");

        set.setJavaScriptEnabled(true);
        // Scripts may run, but they cannot open new windows on their own.
        set.setJavaScriptCanOpenWindowsAutomatically(false);

        // 줌아웃 관련 코드
        // 웹뷰에서 pinch(핀치모션)을 허용할 것인가
        set.setBuiltInZoomControls(true);
        // 확대,축소를 지원할 것인가
        set.setSupportZoom(true);
        // Together with the wide viewport, a page wider than the screen starts zoomed out to fit
        // its width.
        set.setLoadWithOverviewMode(true);
        set.setUseWideViewPort(true);

        // Every load goes to the network and never to the cache.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 하드웨어 가속
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) // 4.4W 이상
        {
            vWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }
        else
        {
            vWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) // 4.1 이상
        {
            // Pages loaded from file: may not read other file: or any-origin content; these
            // setters exist only from API 16.
            set.setAllowFileAccessFromFileURLs(false);
            set.setAllowUniversalAccessFromFileURLs(false);
        }

        vWebView.setWebViewClient(new WebViewClient()
        {
            // Both buttons cancel, so a page with a certificate error never loads and the dialog
            // only informs the user; the dialog cannot be dismissed without pressing a button.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage("유효하지 않은 페이지입니다.").setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        handler.cancel();
                    }
                }).setNegativeButton("취소", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            // Returning true stops the WebView from loading the url itself; scheme prefixes are
            // matched case-sensitively.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                boolean returnValue = false;
                if (url.startsWith("market://"))
                {
                    mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    returnValue = true;
                }
                else if (url.startsWith("tel:"))
                {
                    // ACTION_DIAL opens the dialer with the number filled in, without placing the
                    // call.
                    mCtx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    returnValue = true;
                }
                else if (url.startsWith("geo:"))
                {
                    System.out.println("dev : " + url.replace("geo:", ""));
                    Intent intent = new Intent(mCtx, MapActivity.class);
                    // Every "geo:" in the url is removed, so "geo:37.5,127.0" passes "37.5,127.0"
                    // as the location extra.
                    intent.putExtra("location", url.replace("geo:", ""));
                    mCtx.startActivity(intent);
                    returnValue = true;
                }
                else if (url.startsWith("ispmobile://"))
                {
                    // Opens the link in one particular app if it is installed and otherwise opens
                    // that app's store page; getApplicationInfo throws NameNotFoundException when
                    // the package is missing.
                    PackageManager manager = getPackageManager();
                    try
                    {
                        manager.getApplicationInfo("kvp.jjy.MispAndroid320", 0);
                        mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=kvp.jjy.MispAndroid320")));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Reported as handled in every case, even when starting the activity failed.
                    returnValue = true;
                }
                else
                {
                    // Other schemes take the default path and load inside this WebView.
                    returnValue = super.shouldOverrideUrlLoading(view, url);
                }
                return returnValue;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
                // Brought to the front so the bar is drawn above the WebView.
                mProgressBar.bringToFront();
            }

            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg)
            {
                super.onTooManyRedirects(view, cancelMsg, continueMsg);
                mProgressBar.setVisibility(View.INVISIBLE);
                // Closes the screen instead of following further redirects.
                finish();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mProgressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(mCtx, "html 로드중 에러가 발생 하였습니다.", Toast.LENGTH_SHORT).show();
            }
        });
        vWebView.setVerticalScrollbarOverlay(true);

        webUrl(vWebView, mWebViewUrl);
    }

    public static void webUrl(WebView web, String url)
    {
        web.loadUrl(url);
    }

    @Override
    public void onBackPressed()
    {
        // Back steps through pages visited in the WebView before leaving the activity.
        if (vWebView.canGoBack())
        {
            vWebView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
