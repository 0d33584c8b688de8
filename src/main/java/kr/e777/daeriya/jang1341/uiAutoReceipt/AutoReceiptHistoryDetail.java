/*
 * Shows one auto-receipt usage record, taken from the launching intent's "data" extra, and lets
 * the user change its fare or cancel it. onCreate binds the views and click handlers, then
 * setInitialize fills them from the record. It sets the state label and row visibility, decides
 * whether the record is a card payment, formats the fare with commas, and loads the matching order
 * from mDb by id. The fare dialog re-runs setInitialize when dismissed, and a confirmed cancel
 * finishes the screen.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.e777.daeriya.jang1341.R;

public class AutoReceiptHistoryDetail extends AutoReceiptBase{

	private TextView stateText;
	private TextView dateText;
	private TextView timeText;
	private TextView startText;
	private TextView arriveText;
	private TextView paymentText;
	/**
	 * Shown only for the 접수 state and hidden for the other three handled states; any other state
	 * leaves its visibility unchanged.
	 */
	private LinearLayout historySet;
		
	private AutoReceiptUsedVO data;
	
	public AutoReceiptCard cardDialog;
	// 요금변경 다이얼로그 
	public AutoReceiptHistoryCustomDialog dialog = null;
	// 결제취소 다이얼로그 
	public AutoReceiptHistoryCancel cDialog = null;  
 	
	private String charge = null;
	
	private AutoReceiptOrderVO orderVO;
	private String id;
	
	/**
	 * Stays false when the record's type is null; any non-null type other than "cash" marks a card
	 * record.
	 */
	private Boolean isCard = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.auto_receipt_history_detail);
		setTitle(getString(R.string.auto_receipt_history));

		stateText = (TextView)findViewById(R.id.history_detail_state);
		dateText  = (TextView)findViewById(R.id.history_detail_date);
		timeText  = (TextView)findViewById(R.id.history_detail_time);
		startText  = (TextView)findViewById(R.id.history_detail_start);
		arriveText  = (TextView)findViewById(R.id.history_detail_arrive);
		paymentText = (TextView)findViewById(R.id.history_detail_price);
		historySet = (LinearLayout)findViewById(R.id.history_set);
		
		findViewById(R.id.history_money_change).setOnClickListener(this);
		findViewById(R.id.history_cancel).setOnClickListener(this);
		
		// The views are filled only when the intent carries extras.
		if(getIntent().getExtras() != null){
			setInitialize();
		}
		
	}
	
	private void setInitialize(){
		data = (AutoReceiptUsedVO)getIntent().getSerializableExtra("data");
		
		id = data.getId();
		
		String state = "";
		
		if(data.getState().equals("완료")){
			state = getString(R.string.auto_receipt_complete);
			historySet.setVisibility(View.GONE);
		}
		else if(data.getState().equals("취소")){
			state = getString(R.string.str_cancel);
			historySet.setVisibility(View.GONE);
		}
		else if(data.getState().equals("접수")){
			state = getString(R.string.auto_receipt_receipt);
			historySet.setVisibility(View.VISIBLE);
		}
		else if(data.getState().equals("배차")){
			state = getString(R.string.auto_receipt_stay);
			historySet.setVisibility(View.GONE);
		}
		
		stateText.setText(state);
		
		dateText.setText(data.getDate());
		
		timeText.setText(data.getTime());
		
		startText .setText(data.getStartPoint());
		arriveText.setText(data.getArrivePoint());
		
		// dialog is non-null only after the fare dialog has been opened, so later runs show its
		// charge instead of the one re-read from the intent.
		if(dialog != null)
			// 정상변환 된 요금으로 표시해준다. 
			data.setPayment(dialog.getCharge());
		
		if(data.getType() != null){
			if(data.getType().equals("cash")){
				isCard = false;
			}else{
				isCard = true;
			}
		}
		
		// 요금에 천 단위 콤마를 붙인다.
		String str="";
		// k counts digits from the right, so a comma goes before every third digit except the
		// first one; "12345" gives ",345", then "12,345", while "123" gets no comma.
		int k=1;
		// Keeps the raw, unformatted fare.
		charge = data.getPayment();
		for(int i=data.getPayment().length()-1;i > -1;i--)
		{
			if((k)%3 == 0 && i < data.getPayment().length()-1 && i > 0)
			{
				str=","+data.getPayment().charAt(i)+str;
			}
			else{
				str= data.getPayment().charAt(i)+str;
			}			
			k++;
		}
		
		paymentText.setText(str+"원");
		
		// The stored order is used only when cancelling a card record.
		orderVO = mDb.SelectionOrder(id);
		
	}
	
	@Override
	public void onClick(View view) {
	super.onClick(view);
		
		switch(view.getId()){
			case R.id.history_money_change:
				
				if(isCard){
					 Toast.makeText(mCtx, "카드는 요금변경이 불가능합니다.\n취소 후 다시 접수해주세요", Toast.LENGTH_SHORT).show();
				}else{
					dialog = new AutoReceiptHistoryCustomDialog(mCtx , data ,pref.getSecurityKey(), pref.getMyPhone());
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Re-reads the record from the intent, then applies the dialog's
							// charge.
							setInitialize();
						}
					});
				}
				break;
				
			case R.id.history_cancel:	

				if(isCard){					
					cDialog = new AutoReceiptHistoryCancel(mCtx , data , pref.getSecurityKey(), pref.getMyPhone(),orderVO);
				}else{
					cDialog = new AutoReceiptHistoryCancel(mCtx , data , pref.getSecurityKey(), pref.getMyPhone());
				}
				
				cDialog.show();
				cDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Only a confirmed cancel acts; any other dismissal leaves the screen
						// open.
						if(cDialog.getCancel()){
							
							if(isCard){
								// For card records, the stored order is also deleted by its order
								// number.
								mDb.deleteOrder(orderVO.getOrd_no());
							}
						
							finish();
						}
						
					}
				});
				
				break;
				
		}
	}

}
