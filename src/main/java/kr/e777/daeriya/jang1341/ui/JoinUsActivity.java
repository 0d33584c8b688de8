/*
 * Collects sign-up details and merchant rows on a join screen and sends them as a JOIN request.
 * onCreate binds the views, adds the first merchant row and calls onDisplay, which shows or hides
 * each section according to the Setting flags and fills the sponsor suggestions. The submit button
 * runs isCheck, which validates the recommender phone, the sponsor and the merchant rows, and also
 * rebuilds mMerchantList. Only when it passes does OnSetJoinData turn that list and the form
 * fields into JSON. SetJoinDataAsynkTask then shows a dialog or starts a screen depending on the
 * server's result code.
 */
package kr.e777.daeriya.jang1341.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.e777.carpool.lib.util.CommonUtil;
import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.Setting;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;
import kr.e777.daeriya.jang1341.vo.MerchantInfoVO;
import kr.e777.daeriya.jang1341.vo.SponsorVO;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinUsActivity extends BaseCommonActivity {

	/**
	 * vInputEditText01 holds the member name, vInputEditText02 the recommender phone sent as
	 * recomm_phone, and vInputEditText03 the sponsor name.
	 */
	private EditText vInputEditText01, vInputEditText02;
	private AutoCompleteTextView vInputEditText03;
	private LinearLayout vMemberArea, vRecommendArea;
	private LinearLayout vMerchantArea, vOrganizationArea;
	private LinearLayout vMerchantInfo;
	/**
	 * Rebuilt by isCheck on every submit attempt and read by OnSetJoinData, so it reflects only
	 * the rows that passed the latest validation.
	 */
	private ArrayList<MerchantInfoVO> mMerchantList = new ArrayList<MerchantInfoVO>();
	/**
	 * Filled by isUniqueArrayList with the index of each phone that has a duplicate.
	 */
	private ArrayList<Integer> mMerchantCnt = new ArrayList<Integer>();
	private TextView vRecommendText;
	/**
	 * Loaded once in onCreate from the local database; when null, sponsor suggestions and sponsor
	 * validation are both skipped.
	 */
	private ArrayList<SponsorVO> mSponsorData;
	private String mPhoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_joinus);

		// Unless the caller passes isCheck=true, the second agreement page opens at once on top of
		// this screen.
		boolean isCheck = getIntent().getBooleanExtra("isCheck", false);
		if (!isCheck) {
			Intent intent_set02 = new Intent(mCtx, LocationWebViewActivity.class);
			intent_set02.putExtra("TITLE", getString(R.string.webview_title_06));
			intent_set02.putExtra("WEB_URL", "https://agreement.example/app/agreement_02.php?app_com=sample_app");
			startActivity(intent_set02);
		}

		mPhoneNum = CommonUtil.getTelephon(mCtx);
		mSponsorData = mDb.getSponsorData();
		vInputEditText01 = (EditText) findViewById(R.id.input_01);
		vInputEditText02 = (EditText) findViewById(R.id.input_02);
		vInputEditText03 = (AutoCompleteTextView) findViewById(R.id.input_03);


		vMemberArea = (LinearLayout) findViewById(R.id.joinus_member_area);
		vRecommendArea = (LinearLayout) findViewById(R.id.joinus_recommend_area);
		vMerchantArea = (LinearLayout) findViewById(R.id.joinus_merchant_area);
		vOrganizationArea = (LinearLayout) findViewById(R.id.joinus_organization_area);
		vMerchantInfo = (LinearLayout) findViewById(R.id.merchant_info);
		vRecommendText = (TextView) findViewById(R.id.recommend_text);

		findViewById(R.id.init_joinus_btn01).setOnClickListener(this);
		findViewById(R.id.init_joinus_btn02).setOnClickListener(this);
		findViewById(R.id.input_add_btn).setOnClickListener(this);

		// Starts the form with one empty merchant row; the add button appends further rows through
		// the same method.
		setAddMerchantInfo();

		onDisplay();
	}

	@Override
	protected void onDisplay() {
		super.onDisplay();

		// Suggestions are built only when the organization flag is on and sponsor data exists; the
		// entries are sponsor names, the values isCheck accepts.
		if (Setting.JOINUS_ORGANIZATION) {
			if (mSponsorData != null) {
				ArrayList<String> mSponesor = new ArrayList<String>();
				for (SponsorVO item : mSponsorData) {
					mSponesor.add(item.getName());
				}
				ArrayAdapter mSponsorAdapter = new ArrayAdapter(mCtx, R.layout.item_list_dropdown, mSponesor);
				vInputEditText03.setAdapter(mSponsorAdapter);
				// Returning false leaves the touch unconsumed, so the field still handles focus
				// and the cursor after the dropdown is opened.
				vInputEditText03.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						int action = motionEvent.getAction();
						if (action == MotionEvent.ACTION_DOWN) {
							vInputEditText03.showDropDown();
						}

						return false;
					}
				});
			}
		}

		vMemberArea.setVisibility(Setting.JOINUS_INFO ? View.VISIBLE : View.GONE);
		vRecommendArea.setVisibility(Setting.JOINUS_RECOMMEND ? View.VISIBLE : View.GONE);
		vOrganizationArea.setVisibility(Setting.JOINUS_ORGANIZATION ? View.VISIBLE : View.GONE);
		vMerchantArea.setVisibility(Setting.MERCHANT_INFO ? View.VISIBLE : View.GONE);
		vRecommendText.setVisibility(Setting.JOINUS_RECOMMEND ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.init_joinus_btn01:
				// Only the positive button closes the activity; the negative button just dismisses
				// the dialog.
				final AlertDialog.Builder joinusCancel = new AlertDialog.Builder(mCtx);
				joinusCancel.setMessage(R.string.msg_joinus_cancel);
				joinusCancel.setPositiveButton(R.string.str_identify, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JoinUsActivity.this.finish();
					}
				}).setNegativeButton(R.string.str_cancel, null).show();
				break;
			case R.id.init_joinus_btn02:
				// Validation must come first because isCheck also refills mMerchantList, which
				// OnSetJoinData serializes.
				boolean isCheck = isCheck();
				if (isCheck) {
					OnSetJoinData();
				}
				break;
			case R.id.input_add_btn:
				setAddMerchantInfo();
				break;
			case R.id.user_agreement_content01:
				Intent intent_set01 = new Intent(mCtx, LocationWebViewActivity.class);
				intent_set01.putExtra("TITLE", getString(R.string.webview_title_05));
				intent_set01.putExtra("WEB_URL", "https://agreement.example/app/agreement_01.php?app_com=sample_app");
				startActivity(intent_set01);
				break;
			case R.id.user_agreement_content02:
				Intent intent_set02 = new Intent(mCtx, LocationWebViewActivity.class);
				intent_set02.putExtra("TITLE", getString(R.string.webview_title_06));
				intent_set02.putExtra("WEB_URL", "https://agreement.example/app/agreement_02.php?app_com=sample_app");
				startActivity(intent_set02);
				break;
		}
	}

	/**
	 * Returns false after showing a message and focusing the offending field. The phone, sponsor
	 * and per-row checks return as soon as the first one fails. The two duplicate checks at the
	 * end only set the result.
	 */
	private boolean isCheck() {
		boolean mReturn = true;

		// A recommender phone equal to this device's own number is cleared and rejected, and none
		// of the later checks run.
		if (mPhoneNum.equals(vInputEditText02.getText().toString())) {
			AlertDialog.Builder nameBuilder = new AlertDialog.Builder(mCtx);
			nameBuilder.setMessage(R.string.msg_joinus_check06);
			nameBuilder.setPositiveButton(R.string.str_identify, null).show();
			vInputEditText02.setText(null);
			vInputEditText02.requestFocus();
			mReturn = false;
		} else {

			if (Setting.JOINUS_ORGANIZATION) {
				if (mSponsorData != null) {
					String tempSponsor = vInputEditText03.getText().toString().trim();
					boolean isSponsor = true;
					// An empty sponsor is allowed. A non-empty one must equal a sponsor name
					// exactly after trimming the input, so a difference in case fails.
					if(tempSponsor.length() > 0){
						for (SponsorVO item : mSponsorData) {
							if (tempSponsor.equals(item.getName())) {
								isSponsor = false;
							}
						}
						if (isSponsor) {
							AlertDialog.Builder nameBuilder = new AlertDialog.Builder(mCtx);
							nameBuilder.setMessage(R.string.msg_joinus_check12);
							nameBuilder.setPositiveButton(R.string.str_identify, null).show();
							vInputEditText03.setText(null);
							vInputEditText03.requestFocus();
							return false;
						}
					}

				}
			}


			if (Setting.MERCHANT_INFO) {

				ArrayList<String> mMerchant = new ArrayList<String>();
				// Cleared first so that repeated submit attempts do not pile up rows from earlier
				// passes.
				if(mMerchantList != null){
					mMerchantList.clear();
				}

				int cnt = vMerchantInfo.getChildCount();
				for (int i = 0; i < cnt; i++) {
					View mLayout = vMerchantInfo.getChildAt(i);
					final EditText vMerchantName = (EditText) mLayout.findViewById(R.id.input_01);
					final EditText vMerchantPhone = (EditText) mLayout.findViewById(R.id.input_02);
					EditText vMerchantAdd01 = (EditText) mLayout.findViewById(R.id.input_03);
					EditText vMerchantAdd02 = (EditText) mLayout.findViewById(R.id.input_04);


					// Every row's trimmed phone goes into the duplicate lists, except rows whose
					// phone is left empty; only filled rows become MerchantInfoVO entries.
					if (vMerchantPhone.getText().length() != 0) {
						mMerchant.add(vMerchantPhone.getText().toString().trim());
					}

					// A row with only a name or only a phone is rejected. A row with both left
					// empty is skipped and produces no entry.
					if (vMerchantName.getText().length() != 0 || vMerchantPhone.getText().length() != 0) {
						if (vMerchantName.getText().length() == 0) {
							vMerchantName.requestFocus();
							Toast.makeText(mCtx, R.string.msg_joinus_check04, Toast.LENGTH_SHORT).show();
							return false;
						}
						if (vMerchantPhone.getText().length() == 0) {
							vMerchantPhone.requestFocus();
							Toast.makeText(mCtx, R.string.msg_joinus_check05, Toast.LENGTH_SHORT).show();
							return false;
						}
						if (vMerchantName.getText().length() != 0 && vMerchantPhone.getText().length() != 0) {

							if (vMerchantPhone.getText().length() < 1) {
								vMerchantPhone.setText(null);
								vMerchantPhone.requestFocus();
								Toast.makeText(mCtx, R.string.msg_joinus_check07, Toast.LENGTH_SHORT).show();
								return false;
							}

							// With MERCHANT_NO_MOBILE on, a phone beginning with "01" is cleared
							// and rejected, while one beginning with "02" passes this check.
							if (vMerchantPhone.getText().toString().startsWith("01") && Setting.MERCHANT_NO_MOBILE) {
								vMerchantPhone.setText(null);
								vMerchantPhone.requestFocus();
								Toast.makeText(mCtx, R.string.msg_joinus_check08, Toast.LENGTH_SHORT).show();
								return false;
							}

							MerchantInfoVO item = new MerchantInfoVO();
							item.setmName(vMerchantName.getText().toString().trim());
							item.setmPhone(vMerchantPhone.getText().toString().trim());
							// Address values are stored only when the address area is shown,
							// matching the keys OnSetJoinData sends.
							if (Setting.MERCHANT_ADDRESS) {
								item.setmAdd01(vMerchantAdd01.getText().toString().trim());
								item.setmAdd02(vMerchantAdd02.getText().toString().trim());
							}

							mMerchantList.add(item);
						}
					}
				}

				// The recommender check runs first, and the duplicate check runs only when the
				// recommender is not among the merchant phones. Both show the same message, and
				// the method still runs to its final return.
				if (mMerchant != null) {
					if (isRecommendArrayList(mMerchant)) {
						Toast.makeText(mCtx, R.string.msg_joinus_check09, Toast.LENGTH_SHORT).show();
						mReturn = false;
					} else {
						if (isUniqueArrayList(mMerchant)) {
							Toast.makeText(mCtx, R.string.msg_joinus_check09, Toast.LENGTH_SHORT).show();
							mReturn = false;
						}
					}
				}
			} else {
				// Without the merchant section, passing the phone and sponsor checks is enough.
				mReturn = true;
			}
		}
		return mReturn;
	}

	/**
	 * Compares every ordered pair of distinct positions and returns true if any two phones are
	 * equal. Each match records index i, so ["A","B","A"] returns true with mMerchantCnt [0, 2].
	 */
	private boolean isUniqueArrayList(ArrayList<String> keywordList) {
		boolean isCheck = false;
		if(mMerchantCnt != null){
			mMerchantCnt.clear();
		}

		for (int i = 0; i < keywordList.size(); i++) {
			for (int j = 0; j < keywordList.size(); j++) {
				if (i != j) {
					if (keywordList.get(i).equals(keywordList.get(j))) {
						isCheck = true;
						mMerchantCnt.add(i);
					}
				}
			}
		}
		return isCheck;
	}

	//추천인 중 입점업체 중복
	private boolean isRecommendArrayList(ArrayList<String> keywordList) {
		// The recommender field is trimmed before comparison, and an empty recommender never
		// counts as a match, even if the list were to hold an empty entry.
		String mRecommend = vInputEditText02.getText().toString().trim();
		boolean isCheck = false;
		if (mRecommend.length() > 0) {
			for (int i = 0; i < keywordList.size(); i++) {
				if (keywordList.get(i).equals(mRecommend)) {
					isCheck = true;
				}
			}
			return isCheck;
		} else {
			return false;
		}
	}

	/**
	 * Each call inflates one merchant row and appends it to vMerchantInfo. isCheck reads the rows
	 * by child position, using the ids input_01 to input_04 inside each row. The delete listener
	 * captures this row's layout, so it removes exactly that row.
	 */
	private void setAddMerchantInfo() {
		final View layout = LayoutInflater.from(mCtx).inflate(R.layout.item_joinus_input, null);

		RelativeLayout mAddressArea = (RelativeLayout) layout.findViewById(R.id.input_address_area);
		mAddressArea.setVisibility(Setting.MERCHANT_ADDRESS ? View.VISIBLE : View.GONE);

		layout.findViewById(R.id.input_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				vMerchantInfo.removeView(layout);
			}
		});
		vMerchantInfo.addView(layout);
	}

	/**
	 * Relies on isCheck having just refilled mMerchantList. Builds company as an array of {name,
	 * phone} objects with addr1 and addr2 added under MERCHANT_ADDRESS, plus name, and adds
	 * recomm_phone and sponsor only when their sections are enabled.
	 */
	private void OnSetJoinData() {
		JSONObject jsonData = new JSONObject();
		JSONArray companyData = new JSONArray();
		try {
			MerchantInfoVO item;
			int cnt = mMerchantList.size();
			for (int i = 0; i < cnt; i++) {
				item = new MerchantInfoVO();
				item = mMerchantList.get(i);
				JSONObject data = new JSONObject();
				data.put("name", item.getmName());
				data.put("phone", item.getmPhone());
				if (Setting.MERCHANT_ADDRESS) {
					data.put("addr1", item.getmAdd01());
					data.put("addr2", item.getmAdd02());
				}
				companyData.put(data);
			}

			String mName = vInputEditText01.getText().toString().trim();
			String mRecommPhone = vInputEditText02.getText().toString().trim();
			String mSponsor = vInputEditText03.getText().toString().trim();

			jsonData.put("company", companyData);
			jsonData.put("name", mName);
			if (Setting.JOINUS_RECOMMEND) {
				jsonData.put("recomm_phone", mRecommPhone);
			}
			if (Setting.JOINUS_ORGANIZATION) {
				jsonData.put("sponsor", mSponsor);
			}

			// The payload is wrapped under the JOIN request type and sent on the async task, whose
			// result arrives in onPostExecute.
			HttpRequestVO data = DaeriyaUtil.getHttpRequestVO("JOIN", jsonData, mCtx);
			new SetJoinDataAsynkTask(mCtx).execute(data);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mCtx, R.string.str_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private class SetJoinDataAsynkTask extends DaeriyaAsyncTask {
		public SetJoinDataAsynkTask(Context context) {
			super(context, R.string.str_loading);
			// Sets the inherited wait-dialog flag, and the loading string is passed to the base
			// task.
			isWaitDialog = true;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			// A null result shows nothing. A response without code or msg throws and is only
			// logged.
			if (jsonObject != null) {
				try {
					int mCode = jsonObject.getInt("code");
					String mMsg = jsonObject.getString("msg");

					switch (mCode) {
						// The success dialog cannot be cancelled, so the joined flag is set and
						// the intro screen opens only through its confirm button.
						case 200:
							AlertDialog.Builder joinBuilder = new AlertDialog.Builder(JoinUsActivity.this.mCtx);
							joinBuilder.setCancelable(false);
							joinBuilder.setMessage(R.string.msg_joinus_done);
							joinBuilder.setPositiveButton(R.string.str_identify, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									pref.setJoined(true);
									startActivity(new Intent(JoinUsActivity.this.mCtx, IntroActivity.class));
									JoinUsActivity.this.finish();
								}
							}).show();
							break;
						// Opens the intro screen without finishing this activity, which stays on
						// the back stack.
						case 701:
							startActivity(new Intent(JoinUsActivity.this.mCtx, IntroActivity.class));
							break;
						// On confirm, the recommender field is cleared and focused so the user can
						// enter another number.
						case 702:
							AlertDialog.Builder recommBuilder = new AlertDialog.Builder(JoinUsActivity.this.mCtx);
							recommBuilder.setMessage(R.string.err_702);
							recommBuilder.setPositiveButton(R.string.str_identify, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									vInputEditText02.setText(null);
									vInputEditText02.requestFocus();
								}
							}).show();
							break;
						// Shows the server's own message, the same way the default case does.
						case 999:
							AlertDialog.Builder overlapBuilder = new AlertDialog.Builder(JoinUsActivity.this.mCtx);
							overlapBuilder.setMessage(jsonObject.getString("msg"));
							overlapBuilder.setPositiveButton(R.string.str_identify, null).show();
							break;
						default:
							AlertDialog.Builder errorBuilder = new AlertDialog.Builder(JoinUsActivity.this.mCtx);
							errorBuilder.setMessage(mMsg);
							errorBuilder.setPositiveButton(R.string.str_identify, null);
							errorBuilder.show();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
}
