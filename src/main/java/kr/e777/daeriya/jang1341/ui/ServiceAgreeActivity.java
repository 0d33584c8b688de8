/*
 * Records in pref whether the user agrees to the service terms, then leaves the screen. btn01
 * stores false and returns to IntroActivity; btn02 stores true and simply closes.
 */
package kr.e777.daeriya.jang1341.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import kr.e777.daeriya.jang1341.R;

public class ServiceAgreeActivity extends BaseActivity{

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_service_agree);
		
		// finish() does not return early, so the button listeners below are still registered.
		if(!pref.isAuthority()){
			startActivity(new Intent(mCtx, IntroActivity.class));
			finish();
		}
		
		findViewById(R.id.service_agree_btn01).setOnClickListener(this);
		findViewById(R.id.service_agree_btn02).setOnClickListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.service_agree_btn01:
			pref.setAuthority(false);
			startActivity(new Intent(mCtx, IntroActivity.class));
			finish();
			break;
			
		case R.id.service_agree_btn02:
			pref.setAuthority(true);
			finish();
			break;
		}
	}
}
