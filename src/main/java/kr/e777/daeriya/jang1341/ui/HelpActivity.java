/*
 * Displays the help screen by inflating its layout through the base activity's setContent, and
 * onCreate sets up nothing else.
 */
package kr.e777.daeriya.jang1341.ui;

import android.os.Bundle;
import android.webkit.WebView;

import kr.e777.daeriya.jang1341.R;

public class HelpActivity extends BaseCommonActivity {

    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_help);
    }
}
