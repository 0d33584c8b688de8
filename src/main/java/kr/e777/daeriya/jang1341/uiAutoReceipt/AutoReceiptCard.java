/*
 * Shows a full-screen dialog where the user either picks a saved card from a spinner or types in a
 * new one, then checks the input and stores it through DaeriyaDbAdapter. onCreate opens the
 * database, fills the spinner with a placeholder row followed by the stored cards, and adds a
 * watcher that inserts hyphens into the card number. Picking a stored card fills and locks the
 * fields and puts its id in idTemp; picking the placeholder clears and unlocks them. onClick
 * saves, deletes by idTemp or closes, and the cancel flag records whether a save went through.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.db.DaeriyaDbAdapter;

/*
 *
 * 영수증 자동전송 프로그램
 * 카드커스텀다일로그 팝업
 *
 */

public class AutoReceiptCard extends Dialog implements View.OnClickListener  {
	private ArrayList<AutoReceiptCardVO> cardList;
	private AutoReceiptCardListAdapter adapter;
	private Spinner spinner;
	private EditText cardName,cardNumber,cardMonth,cardYear,cardEmail;
	private TextView cardDelete;
	private Calendar cal;
	private CheckBox cb;
	private AutoReceiptCardVO cardVO, voTemp;
	private Context mCtx;
	/**
	 * Set to true only when a save or the update route succeeds, and to false when a duplicate
	 * number is rejected.
	 */
	private Boolean cancel = false;
	protected DaeriyaDbAdapter mDb;
	private TextWatcher textNumber;
	/**
	 * Id of the saved card picked in the spinner; 0 while the placeholder row is picked.
	 */
	private int idTemp = 0;

//생성자
	public AutoReceiptCard(Context context) {
		super(context);
		mCtx = context;
	}

//vo
	public AutoReceiptCardVO getAutoReceiptCardVO(){
		// Null until onCreate runs, and it holds the typed values only after onClick has copied
		// them in.
		return cardVO;
	}
//cancel
	public Boolean getCancel() {
		return cancel;
	}
//cancel
	public void setCancel(Boolean cancel) {
		this.cancel = cancel;
	}
//기본lifecycle 상속
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // 전체 스크린 설정(상태바 제거)
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature must run before setContentView below, because Android throws if a
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.auto_receipt_card);


		// Taken once, when the dialog is created, so expiry checks in onClick compare against that
		// moment.
		cal = Calendar.getInstance();
		//리스너 등록
		findViewById(R.id.card_input).setOnClickListener(this);
		findViewById(R.id.card_cancel).setOnClickListener(this);
		findViewById(R.id.card_delete).setOnClickListener(this);
		findViewById(R.id.card_check_text).setOnClickListener(this);
		findViewById(R.id.card_check).setOnClickListener(this);
		//동의 체크버튼
		cb = (CheckBox) findViewById(R.id.card_check);
		//카드이름
		cardName = (EditText)findViewById(R.id.card_name);
		//카드번호
		cardNumber = (EditText)findViewById(R.id.card_number);
		//카드유효기간_월
		cardMonth = (EditText)findViewById(R.id.card_month);
		//카드유효기간_연
		cardYear = (EditText)findViewById(R.id.card_year);
		//이메일
		cardEmail =(EditText)findViewById(R.id.card_email);
		//카드 삭제 버튼
		cardDelete = (TextView)findViewById(R.id.card_delete);

		//카드 정보
		cardVO = new AutoReceiptCardVO();
		//db
		mDb = new DaeriyaDbAdapter(mCtx);
		// The adapter stays open while the dialog is shown, and only the cancel button closes it.
		mDb.open();

		//카드 번호 이벤트처리리스너
		textNumber = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	String temp = cardNumber.getText().toString();
            	// A start of 4, 9 or 14 with before 1 means one character at a hyphen position was
            	// removed, so backspace can delete a hyphen without it being put straight back.
            	if ((start == 4 && before == 1) || (start == 9 && before == 1) || (start == 14 && before == 1)) {
     				// 하이픈을 지운 경우에는 다시 붙이지 않음
     			} else if(temp.length() == 4 || temp.length() == 9 || temp.length() == 14){
					cardNumber.setText(cardNumber.getText().toString() + "-");
	 				cardNumber.setSelection(cardNumber.length());
     			}
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        cardNumber.addTextChangedListener(textNumber);

		//스피너 정보
		cardList = new ArrayList<AutoReceiptCardVO>();
		// Placeholder at position 0 with id 0, so the spinner opens on blank, editable fields, and
		// id 0 means no stored card is picked.
		voTemp = new AutoReceiptCardVO();
		voTemp.set_id(0);
		voTemp.setCardName("최근사용카드");
		cardList.add(voTemp);
		if(mDb.SelectCard()!=null){
			if (mDb.SelectCard().size() > 0) {
				for (AutoReceiptCardVO obj : mDb.SelectCard()) {
					cardList.add(obj);
				}
			}
		}

		if (cardList != null) {
			spinner = (Spinner) findViewById(R.id.card_spinner);
			adapter = new AutoReceiptCardListAdapter(mCtx, R.layout.auto_receipt_item_card, cardList);
			adapter.setDropDownViewResource(R.layout.auto_receipt_item_card);
			spinner.setAdapter(adapter);

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				//position값 받음..
					if(cardList.get(position).get_id()!=0){
						cardDelete.setVisibility(View.VISIBLE);
						voTemp = mDb.SelectionCard(cardList.get(position).get_id());
						cardName.setText(voTemp.getCardName());
						cardNumber.setText(voTemp.getCardNumber());
						cardMonth.setText(voTemp.getCardMonth());
						cardYear.setText(voTemp.getCardYear());
						cardEmail.setText(voTemp.getCardEmail());
						cardName.setEnabled(false);
						cardName.setClickable(false);
						cardNumber.setEnabled(false);
						cardNumber.setClickable(false);
						cardMonth.setEnabled(false);
						cardMonth.setClickable(false);
						cardYear.setEnabled(false);
						cardYear.setClickable(false);
						cardEmail.setEnabled(false);
						cardEmail.setClickable(false);
						idTemp = cardList.get(position).get_id();
					} else {
						cardDelete.setVisibility(View.GONE);

						cardName.setEnabled(true);
						cardName.setClickable(true);
						cardNumber.setEnabled(true);
						cardNumber.setClickable(true);
						cardMonth.setEnabled(true);
						cardMonth.setClickable(true);
						cardYear.setEnabled(true);
						cardYear.setClickable(true);
						cardEmail.setEnabled(true);
						cardEmail.setClickable(true);
						cardInit();
						idTemp = 0;
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}

	@Override
	//클릭리스너처리
	public void onClick(View v) {
		// Two-digit current year taken from the decimal string, e.g. 2024 gives "24" and then 24.
		// monthTemp is zero-based, so March gives 2.
		int yearTemp = Integer.parseInt(Integer.toString(cal.get(Calendar.YEAR)).substring(2));
		int monthTemp = cal.get(Calendar.MONTH);
		//버튼분기
		switch (v.getId()) {
			case R.id.card_input:
				//값이 없는경우
				if (cardName.getText().toString().isEmpty() || cardNumber.getText().toString().isEmpty() ||
						cardMonth.getText().toString().isEmpty() || cardYear.getText().toString().isEmpty()) {
					Toast.makeText(mCtx, "누락된 항목이 있습니다. 기입해주세요.", Toast.LENGTH_SHORT).show();

				} else {//값은 있으나 형식이 틀린경우
					int month = Integer.parseInt(cardMonth.getText().toString());
					int year = Integer.parseInt(cardYear.getText().toString());

					//카드번호 19자리 아니면
					if(cardNumber.getText().toString().length() != 19){
						Toast.makeText(mCtx, "카드번호가 정상입력되지 않았습니다", Toast.LENGTH_SHORT).show();
					}
					//유호하지 않은 월이면
					if(month <= 0 || month >= 13){
						Toast.makeText(mCtx, "유효하지 않은 월입니다.", Toast.LENGTH_SHORT).show();
					}
					//year가 15이하, 99이상이면
					if(year <= 15 || year >= 99){
						Toast.makeText(mCtx, "유효하지 않은 년도입니다.", Toast.LENGTH_SHORT).show();
					}

					if(!cb.isChecked()){
						Toast.makeText(mCtx, "동의조건에 체크해주세요", Toast.LENGTH_SHORT).show();
					}

					//유효기간이 지나지 않은 경우만 저장 (monthTemp는 0부터 시작)
					if (cardNumber.getText().toString().length()==19 && month > 0 && month < 13
							&& (year > yearTemp || month > monthTemp) && year >= yearTemp && year < (yearTemp+20)) {
						// If the agreement box is unchecked, nothing is stored and the dialog
						// stays open.
						if (cb.isChecked()) {
							if (cardEmail.getText().toString().isEmpty()) {
								cardEmail.setText("");
							}
							//저장버튼
							//vo에 값 저장
							cardVO.setCardName(cardName.getText().toString());
							cardVO.setCardNumber(cardNumber.getText().toString());
							cardVO.setCardMonth(cardMonth.getText().toString());
							cardVO.setCardYear(cardYear.getText().toString());
							cardVO.setCardEmail(cardEmail.getText().toString());
							//수정업데이트루트
							if(mDb.InsertCardCheck(idTemp)) {
								//업데이트처리
								setCancel(true);
								dismiss();
							} else {
								//인설트루트
								if(mDb.CardNumberCheck(cardVO.getCardNumber()))
								{
									setCancel(false);
									Toast.makeText(mCtx, "중복된 카드번호입니다. \n다시 시도해주세요.", Toast.LENGTH_SHORT).show();
									dismiss();
								} else {
									if(mDb.InsertCard(cardVO)){
										setCancel(true);
										dismiss();
									} else {
										Toast.makeText(mCtx, "다시 시도해주세요", Toast.LENGTH_SHORT).show();
										// After a failed insert, the fields are cleared and the
										// dialog stays open for another try.
										cardInit();
									}
								}
							}
						}
					}
				}
				break;
			case R.id.card_cancel:
				mDb.close();
				dismiss();
				break;
			case R.id.card_delete:
				// Deletes by idTemp. The delete button is visible only while a stored card with a
				// nonzero id is picked.
				mDb.deleteCard(idTemp);
				Toast.makeText(mCtx, "카드내역을 삭제하였습니다", Toast.LENGTH_SHORT).show();
				dismiss();
				break;
			case R.id.card_check_text:
				if(cb.isChecked()){
					cb.setChecked(false);
				} else {
					cb.setChecked(true);
				}
				break;
		}
	}

	private void cardInit(){
		cardName.setText("");
		cardNumber.setText("");
		cardMonth.setText("");
		cardYear.setText("");
		cardEmail.setText("");
	}
}
