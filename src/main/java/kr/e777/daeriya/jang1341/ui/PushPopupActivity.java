/*
 * Shows a received push message in a dialog over a title-less window that keeps the screen on and
 * blurs what lies behind it. The dialog text comes from the "message" extra of the launching
 * intent. Confirming opens IntroActivity and closes this activity; the cancel button, back or an
 * outside touch only close it.
 */
package kr.e777.daeriya.jang1341.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import kr.e777.daeriya.jang1341.R;

/**
 * 푸시용 팝업 창
 */
public class PushPopupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The window feature and flags are set before super.onCreate because requestWindowFeature
    	// must run before any content is added to the window.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    	super.onCreate(savedInstanceState);
    	

    	new AlertDialog.Builder(mCtx).setIcon(R.drawable.ic_launcher).setTitle(R.string.app_name).setMessage(getIntent().getStringExtra("message"))
    	.setPositiveButton(R.string.str_identify, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				Intent intent_tap = new Intent(mCtx, IntroActivity.class);
				// SINGLE_TOP reuses an IntroActivity already at the top of its task instead of
				// stacking a second one.
				intent_tap.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent_tap);
				finish();
			}
    	})
    	.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
    	})
    	.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				// Back or a touch outside closes the dialog the same way as the cancel button.
				finish();
			}
    	})
    	.show();
    }
}
