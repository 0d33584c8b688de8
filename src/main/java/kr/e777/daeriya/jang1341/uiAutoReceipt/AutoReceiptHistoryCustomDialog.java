/*
 * Dialog for changing the expected charge of an existing order. The shown amount starts from the
 * order's payment. Step buttons add or subtract 1000 or 5000, and a subtraction that would drop
 * below 10000 is refused. OK sends the order's fields with the new amount as "AUTO_ICON_UPDATE".
 * On a 200 response it sets the cancel flag and stores the shown amount in charge, so the caller
 * can read both after dismissal. Other outcomes toast and dismiss without touching either value.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoReceiptHistoryCustomDialog extends Dialog implements android.view.View.OnClickListener {


	private AutoReceiptUsedVO data;
	private Context mCtx;
	private String key;
	private String phone;
	/**
	 * Despite its name, this flag marks a successful update, not a cancellation.
	 */
	private Boolean cancel=false;
	private TextView expectationPayment;
	/**
	 * Holds the order's original payment until a successful update replaces it with the edited
	 * amount.
	 */
	private String charge;

	
	public AutoReceiptHistoryCustomDialog(Context context, AutoReceiptUsedVO data,String key,String phone) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		this.mCtx = context;
		this.data=data;
		this.charge=data.getPayment();
		this.key=key;
		this.phone=phone;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public Boolean getCancel() {
		return cancel;
	}

	public void setCancel(Boolean cancel) {
		this.cancel = cancel;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        
        
        setContentView(R.layout.auto_receipt_history_custom_dialog);
        
        findViewById(R.id.history_plus_max_money).setOnClickListener(this);
        findViewById(R.id.history_plus_min_money).setOnClickListener(this);
        findViewById(R.id.history_minus_max_money).setOnClickListener(this);
        findViewById(R.id.history_minus_min_money).setOnClickListener(this);
        
        findViewById(R.id.history_money_change_ok).setOnClickListener(this);
        findViewById(R.id.history_money_change_no).setOnClickListener(this);
        
        expectationPayment = (TextView)findViewById(R.id.history_expectation_payment_edit);
        expectationPayment.setText(charge);
        
    }

	@Override
	public void onClick(View v){
		int temp;
		
		switch (v.getId()){
		case R.id.history_plus_min_money:
			// The displayed text must be a plain integer, or parseInt throws
			// NumberFormatException, which nothing here catches. Additions have no upper limit.
			temp = Integer.parseInt(expectationPayment.getText().toString());
			temp = temp + 1000;
			expectationPayment.setText(Integer.toString(temp));
			break;
		case R.id.history_plus_max_money:
			temp = Integer.parseInt(expectationPayment.getText().toString());
			temp = temp + 5000;
			expectationPayment.setText(Integer.toString(temp));
			break;
		case R.id.history_minus_min_money:
			temp = Integer.parseInt(expectationPayment.getText().toString());
			temp = temp - 1000;

			// Floor check on the result: 12000 - 1000 = 11000 is shown, but 10500 - 1000 = 9500 is
			// refused with a toast and the text stays 10500.
			if(temp >= 10000)
				expectationPayment.setText(Integer.toString(temp));
			else
				Toast.makeText(mCtx, "10000원이하를 선택하실 수 없습니다", Toast.LENGTH_SHORT).show();
			
			
			break;
		case R.id.history_minus_max_money:
			temp = Integer.parseInt(expectationPayment.getText().toString());
			temp = temp - 5000;
			
			// Same floor with the larger step: 16000 - 5000 = 11000 is accepted, while 14000 -
			// 5000 = 9000 is refused even though 1000-steps could still lower it.
			if(temp >= 10000)
				expectationPayment.setText(Integer.toString(temp));
			else
				Toast.makeText(mCtx, "10000원이하를 선택하실 수 없습니다", Toast.LENGTH_SHORT).show();
			break;
		case R.id.history_money_change_ok:
			dataPut();
			break;
		case R.id.history_money_change_no:
			dismiss();
			break;
		}
	}

	/**
	 * Builds the same field set as the cancel dialog, except exp_charge comes from the edited text
	 * view, so it only works after onCreate has bound that view.
	 */
	public void dataPut (){
		JSONObject json = new JSONObject();
		try{
			json.put("oper_day", data.getDay());
			json.put("ord_no",data.getId());
			json.put("addr_start", data.getStartPoint());			
			json.put("sCode", data.getsCode());
			json.put("start_tm_x_pos", data.getsXpos());
			json.put("start_tm_y_pos", data.getsYpos());	
			json.put("addr_stop", data.getArrivePoint());
			json.put("eCode", data.geteCode());
			json.put("local_tm_x_pos", data.geteXpos());
			json.put("local_tm_y_pos", data.geteYpos());
			json.put("exp_charge", expectationPayment.getText().toString());
			json.put("exp_distance", data.getKm());
			json.put("charge_type", data.getType());
			json.put("etc_tip", data.getTip_pay());
			json.put("etc_memo", data.getCust_memo());
			
			json.put("security_key",key);
			json.put("cust_hp",phone);
			
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		// A JSONException is only printed; the update is sent with whatever was put before it.
		GetOrderUpdate(json);
	}
	
	private void GetOrderUpdate(JSONObject data){
		HttpRequestVO params = DaeriyaUtil.getHttpRequestVO("AUTO_ICON_UPDATE", data, mCtx);
		new GetOrderUpdateAsynkTask(mCtx).execute(params);
	}
	
	private class GetOrderUpdateAsynkTask extends DaeriyaAsyncTask {


		public GetOrderUpdateAsynkTask(Context context) {
			super(context, R.string.str_loading);
			isWaitDialog = false;
			
		}


		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			try {
				if (jsonObject != null) {
					if (jsonObject.getInt("code") == 200) {

						Toast.makeText(mCtx, "수정되었습니다.\n감사합니다.", Toast.LENGTH_SHORT).show();
						setCancel(true);
						// Reads the text view when the response arrives, so this is the amount the
						// user sees at that moment.
						setCharge(expectationPayment.getText().toString());
						dismiss();
						
					}
					else {
						if (!jsonObject.isNull("msg"))
							Toast.makeText(mCtx, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(mCtx, "다시 시도해주세요" ,Toast.LENGTH_SHORT).show();
						dismiss();
					}
				}
				else{
					// A null response toasts and closes, leaving the flag false and charge at its
					// old value.
					Toast.makeText(mCtx, "다시 시도해주세요" ,Toast.LENGTH_SHORT).show();
					dismiss();
				}
			} catch (Exception e) {
				// If reading the response throws, the dialog stays open and nothing is updated.
				e.printStackTrace();
			}
		}
	}
}
