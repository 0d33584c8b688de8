/*
 * Builds the settings screen: optional region and customer-service buttons governed by Setting
 * flags, a version line, links to web pages, and a region picker. onCreate loads the direct-data
 * rows, binds the views, routes every button to onClick and then calls onDisplay. Most buttons
 * open LocationWebViewActivity with a TITLE and a WEB_URL extra, and btn07 opens UserInfoActivity.
 * The region picker lists the rows' names, saves the chosen index with pref.setDirectCall and
 * relabels the region button from that index.
 */
package kr.e777.daeriya.jang1341.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.e777.carpool.lib.util.CommonUtil;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.Setting;

public class SettingActivity extends BaseCommonActivity{
	/**
	 * 프로그램 버전 정보
	 */
	private TextView vSettingProgramInfo;
	/**
	 * 대리야정보등 관련정보 부분
	 */
	private LinearLayout vSettingEtcArea;
	/**
	 * 대리야정보등 관련정보 타이틀
	 */
	private TextView vSettingEtcTitle;
	/**
	 * 위치기반서비스 관련 버튼
	 */
	private Button vSettingEtcLocal;
	/**
	 * 상담용 관련 버튼
	 */
	private Button vSettingEtcCustomer;
	/**
	 * Rows of the local direct-data table; the region picker and the saved index both refer to
	 * rows by their position in this list.
	 */
	private ArrayList<HashMap<String, String>> directArrayList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_setting);
		directArrayList = mDb.GetDirectData();
		vSettingProgramInfo 	= (TextView)findViewById(R.id.setting_program_info);
		vSettingEtcArea 		= (LinearLayout)findViewById(R.id.setting_etc_area);
		vSettingEtcTitle 		= (TextView)findViewById(R.id.setting_etc_title);
		vSettingEtcLocal 		= (Button)findViewById(R.id.setting_btn01);
		vSettingEtcCustomer	= (Button)findViewById(R.id.setting_btn02);
		
		findViewById(R.id.setting_btn01).setOnClickListener(this);
		findViewById(R.id.setting_btn02).setOnClickListener(this);
		findViewById(R.id.setting_btn03).setOnClickListener(this);
		findViewById(R.id.setting_btn04).setOnClickListener(this);
		findViewById(R.id.setting_btn05).setOnClickListener(this);
		findViewById(R.id.setting_btn06).setOnClickListener(this);
		findViewById(R.id.setting_btn08).setOnClickListener(this);
		findViewById(R.id.setting_btn07).setOnClickListener(this);
		
		// onDisplay runs last because it writes to the views looked up above.
		onDisplay();
	}
	@Override
	protected void onDisplay() {
		super.onDisplay();
		// The whole area and each of its two buttons are shown or hidden from the static Setting
		// flags.
		vSettingEtcArea.setVisibility(Setting.SETTING_ETC ? View.VISIBLE : View.GONE);
		vSettingEtcLocal.setVisibility(Setting.SETTING_ETC_LOCAL ? View.VISIBLE : View.GONE);
		vSettingEtcCustomer.setVisibility(Setting.SETTING_ETC_CUSTOMER ? View.VISIBLE : View.GONE);
		
		// Joins the subtitles of the visible buttons: with both flags on, the title is subtitle01
		// + " / " + subtitle02; with only one on, just that subtitle; with neither, an empty
		// string.
		StringBuilder etcTitle = new StringBuilder();
		if(Setting.SETTING_ETC_LOCAL){
			etcTitle.append(getString(R.string.setting_main_subtitle01));
		}
		if(Setting.SETTING_ETC_LOCAL && Setting.SETTING_ETC_CUSTOMER){
			etcTitle.append(" / ");
		}
		if(Setting.SETTING_ETC_CUSTOMER){
			etcTitle.append(getString(R.string.setting_main_subtitle02));
		}
		
		vSettingEtcTitle.setText(etcTitle.toString());
		// Reads as the app name, a space, the programinfo label and then the text from
		// CommonUtil.getVersion, with no separator before it.
		vSettingProgramInfo.setText(getResources().getString(
				R.string.app_name)
				+ " "
				+ getResources().getString(
						R.string.setting_main_programinfo) + CommonUtil.getVersion(mCtx));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.setting_btn01:
			DirectCallLocation();
			break;
		case R.id.setting_btn02:
			// Passes a fixed number string, trailing tab included, to the shared mIntent helper.
			mIntent.sendTel("0212345678\t");
			break;
		case R.id.setting_btn03:
			// btn03 to btn06 and btn08 differ only in the title string and the page address passed
			// to the web view screen.
			Intent intent_set01 = new Intent(mCtx, LocationWebViewActivity.class); 
			intent_set01.putExtra("TITLE", getString(R.string.webview_title_01));
			intent_set01.putExtra("WEB_URL", "https://api.example/app/company.php?type=bbs_notice&app_com=app0001");
			startActivity(intent_set01);
			break;	
		case R.id.setting_btn04:
			Intent intent_set02 = new Intent(mCtx, LocationWebViewActivity.class); 
			intent_set02.putExtra("TITLE", getString(R.string.webview_title_02));
			intent_set02.putExtra("WEB_URL", "https://api.example/app/company.php?type=bbs_faq&app_com=app0001");
			startActivity(intent_set02);
			break;	
		case R.id.setting_btn05:
			Intent intent_set03 = new Intent(mCtx, LocationWebViewActivity.class); 
			intent_set03.putExtra("TITLE", getString(R.string.webview_title_03));
			intent_set03.putExtra("WEB_URL", "https://api.example/app/company.php?type=bbs_guide&app_com=app0001");
			startActivity(intent_set03);
			break;	
		case R.id.setting_btn06:
			Intent intent_set04 = new Intent(mCtx, LocationWebViewActivity.class); 
			intent_set04.putExtra("TITLE", getString(R.string.webview_title_05));
			intent_set04.putExtra("WEB_URL", "https://api.example/app/agreement_01.php?app_com=app0001");
			startActivity(intent_set04);
			break;	
		case R.id.setting_btn08:
			Intent intent_set05 = new Intent(mCtx, LocationWebViewActivity.class); 
			intent_set05.putExtra("TITLE", getString(R.string.webview_title_06));
			intent_set05.putExtra("WEB_URL", "https://api.example/app/agreement_02.php?app_com=app0001");
			startActivity(intent_set05);
			break;
		case R.id.setting_btn07:
			startActivity(new Intent(mCtx, UserInfoActivity.class));
			break;
		}
	}
	
	/* 지역설정 */
	private void DirectCallLocation(){
		// Names are copied in list order, so the dialog's item index equals the row index in
		// directArrayList; an empty list gives a dialog with no choices.
		CharSequence[] PhoneModels = new CharSequence[directArrayList.size()];
		int i = 0;
		for(HashMap<String, String> node : directArrayList) {
			PhoneModels[i] = node.get("name");
			i++;
		}
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    alt_bld.setIcon(R.drawable.ic_launcher);
	    alt_bld.setTitle(R.string.msg_location_select);
	    // pref.getDirectCall() marks the currently saved row as checked when the dialog opens.
	    alt_bld.setSingleChoiceItems(PhoneModels, pref.getDirectCall(),
      	  new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int item) {
	        	  // Saving happens on the first tap, with no confirm button: picking the second of
	        	  // rows A, B, C stores 1, relabels the button with B's name and closes the
	        	  // dialog.
	        	  pref.setDirectCall(item);
	        	  DirectCallLocationDisplay();
	              dialog.cancel();
	          }
      });
      AlertDialog alert = alt_bld.create();
      alert.show();
	    
	}
	
	private void DirectCallLocationDisplay(){
		// Looks the row up by the saved index, so that index must be smaller than
		// directArrayList's size or get throws IndexOutOfBoundsException.
		HashMap<String, String> mDirectCallLocation = directArrayList.get(pref.getDirectCall());
		// The label becomes the btn07 string followed by the row name in parentheses, for example
		// "<btn07 text> (B)".
		String mDirectCallLocationName = getResources().getString(R.string.setting_main_btn07) + " (" + mDirectCallLocation.get("name") + ")";
		vSettingEtcLocal.setText(mDirectCallLocationName);
	}
}
