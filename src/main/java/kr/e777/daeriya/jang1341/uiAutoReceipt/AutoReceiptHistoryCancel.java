/*
 * Confirmation dialog that cancels one automatic-receipt order. On OK it copies the order's stored
 * fields from the AutoReceiptUsedVO into a JSON body. When built with the AutoReceiptOrderVO
 * constructor, it also adds card details. It then appends the security key and phone and sends the
 * body as "AUTO_ICON_DELETE". The async result shows a toast and dismisses the dialog. Only a 200
 * code sets the cancel flag, which the caller can read through getCancel after dismissal.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoReceiptHistoryCancel extends Dialog implements android.view.View.OnClickListener {


	private AutoReceiptUsedVO data;
	private Context mCtx;
	private String key;
	private String phone;
	/**
	 * False until the server confirms the cancellation; callers check it after the dialog closes.
	 */
	private Boolean cancel=false;
	
	private AutoReceiptOrderVO orderVO = null;
	/**
	 * Set only by the five-argument constructor; it decides whether card fields go into the
	 * request.
	 */
	private boolean isCard = false;
	
	
	public AutoReceiptHistoryCancel(Context context, AutoReceiptUsedVO data,String key,String phone) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		this.mCtx = context;
		this.data=data;
		this.key=key;
		this.phone=phone;
		this.isCard = false;
	}

	public AutoReceiptHistoryCancel(Context context, AutoReceiptUsedVO data,String key,String phone,AutoReceiptOrderVO orderVO) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		this.mCtx = context;
		this.data=data;
		this.key=key;
		this.phone=phone;
		this.orderVO = orderVO;
		this.isCard = true;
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
        
        // A fresh LayoutParams replaces the window attributes so the screen behind the dialog is
        // dimmed to 80%.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        
        
        setContentView(R.layout.auto_receipt_history_cancel);
        
        findViewById(R.id.history_no).setOnClickListener(this);
        findViewById(R.id.history_ok).setOnClickListener(this);
        
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.history_ok:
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
				
				json.put("exp_charge", data.getPayment());
				json.put("exp_distance", data.getKm());
				json.put("charge_type", data.getType());
				json.put("etc_tip", data.getTip_pay());
				json.put("etc_memo", data.getCust_memo());
				
				// The card branch needs a non-null orderVO. If the card number is missing, the
				// dialog toasts and dismisses, and the break leaves the switch, so no request is
				// sent.
				if(isCard && orderVO!=null){
					if(orderVO.getCardNumber() == null){
						Toast.makeText(mCtx, "카드 정보 부족으로 취소가 불가능합니다", Toast.LENGTH_SHORT).show();
						dismiss();
						break;
					}
					// Dashes are stripped before sending, e.g. "1234-5678" becomes "12345678".
					json.put("card_number",orderVO.getCardNumber().replace("-", ""));				
					json.put("card_year",orderVO.getCardYear());
					json.put("card_month",orderVO.getCardMonth());				
					json.put("card_email",orderVO.getCardEmail());
					
				}
				
				json.put("security_key",key);
				json.put("cust_hp",phone);
				
				
			}catch(JSONException e){
				e.printStackTrace();
			}
			
			// A JSONException is only printed; the request still goes out with whatever fields
			// were put before the failure.
			GetOrderDelete(json);
			
			break;

		case R.id.history_no:
			dismiss();
			break;
		}
	}
	
	private void GetOrderDelete(JSONObject data){
		HttpRequestVO params = DaeriyaUtil.getHttpRequestVO("AUTO_ICON_DELETE", data, mCtx);
		new GetOrderDeleteAsynkTask(mCtx).execute(params);
	}
	
	private class GetOrderDeleteAsynkTask extends DaeriyaAsyncTask {


		public GetOrderDeleteAsynkTask(Context context) {
			super(context, R.string.str_loading);
			isWaitDialog = false;
			
		}


		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			try {
				if (jsonObject != null) {
					if (jsonObject.getInt("code") == 200) {

						Toast.makeText(mCtx, "취소되었습니다.\n감사합니다.", Toast.LENGTH_SHORT).show();
						// The flag is set before dismiss, so a dismiss listener already sees true.
						setCancel(true);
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
					// A null response gets the generic retry toast, and the flag stays false.
					Toast.makeText(mCtx, "다시 시도해주세요" ,Toast.LENGTH_SHORT).show();
					dismiss();
				}
			} catch (Exception e) {
				// If reading the response throws, the dialog stays open and the flag is unchanged.
				e.printStackTrace();
			}
		}
	}
}
