/*
 * Handles push messages delivered through the GCM client library. onRegistered stores the
 * registration id. onMessage splits the "message" extra, maps its leading number to a text and a
 * target activity, shows that text in PushPopupActivity and posts a status-bar notification whose
 * tap opens the target. Type 0 carries free text and is also saved to the local notice table.
 * onMessage sets the intent and mCtx fields, and setAlertDialog and the five-argument
 * setNotification read them, so those two need a message to have arrived first.
 */
package kr.e777.daeriya.jang1341;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.HashMap;

import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.db.DaeriyaDbAdapter;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.ui.PushPopupActivity;
import kr.e777.daeriya.jang1341.util.DaeriyaSharedPrefHelper;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	private Intent intent;
	private Context mCtx;
	private final String MESSAGE_TYEP_ALIVE = "alive";
	private final String MESSAGE_TYEP_NOTIFY = "notify";
	
	public GCMIntentService() {
		super(Constants.GCM_SENDER);
		Log.e("GCM", "GCMIntentService created.");
	}

	@Override
	protected void onRegistered(final Context context, final String registrationId) {
		mCtx = context;
		DaeriyaSharedPrefHelper pref = DaeriyaSharedPrefHelper.getInstance(this);
		// Stores the new id and sets the SendId flag back to false.
		pref.setC2DMSendId(false);
		pref.setC2DMRegisterId(registrationId);
	}

	private void setAlive() {
		try{	
			HttpRequestVO params = DaeriyaUtil.getHttpRequestVO(Constants.DY_SET_ALIVE, null, getApplicationContext());
			// The reply is ignored because SetAliveAsyncTask's onPostExecute is empty.
			new SetAliveAsyncTask(getApplicationContext()).execute(params);
		}catch(Exception exception){
			exception.printStackTrace();
		}
	
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.e("C2DM", "Message: Fantastic!!!");
		
		Bundle extras = intent.getExtras();
		if(extras != null)
		{
			System.out.println("cdm : "+extras);
			Boolean isPutData = false;
			if(extras.get("message") != null) {
				// Format example: "1,500^x" gives mMsgArr ["1,500","x"] and mMessageInfo
				// ["1","500"], so type 1 with the text "500" followed by notify_ticket_text01.
				// Type 0 takes its text from after the caret, as in "0^Hello". A non-numeric first
				// field makes Integer.valueOf throw.
				String[] mMsgArr = extras.get("message").toString().split("\\^");
				final String[] mMessageInfo = mMsgArr[0].split(",");

				int  mMessageType = Integer.valueOf(mMessageInfo[0]);
		        
		        String mMessage = "";
		        String mClassName = ".ui.IntroActivity";
		        
		        this.intent = new Intent();
		        mCtx = context;
		        switch(mMessageType)
		        {
		        case 1 :
		        	mMessage = mMessageInfo[1] + getString(R.string.notify_ticket_text01);
		        	mClassName = ".ui.MileageActivity";
		        	break;
		        case 2 :
		        	mMessage = getString(R.string.notify_ticket_text02);
		        	mClassName = ".ui.WithdrawalActivity";
		        	// Only types 2 and 3 set this, which adds the WITHDRAW_TYPE extra to the
		        	// notification intent.
		        	isPutData = true;
		        	break;
		        case 3 :
		        	mMessage = getString(R.string.notify_ticket_text03);
		        	mClassName = ".ui.WithdrawalActivity";
		        	isPutData = true;
		        	break;
		        case 4:
		        	mMessage = getString(R.string.notify_ticket_text04);
		        	mClassName = ".ui.WithdrawalActivity";
		        	break;
		        case 5:
		        	mMessage = getString(R.string.notify_ticket_text05);
		        	mClassName = ".ui.IntroActivity";
		        	break;
		        case 0:
		        	mMessage = mMsgArr[1];
					int key = 0;			
					String title = getString(R.string.str_noti);
					mClassName = ".ui.IntroActivity";
					DaeriyaSharedPrefHelper.getInstance(mCtx);
					DaeriyaDbAdapter mDb = new DaeriyaDbAdapter(mCtx);
					mDb.open();
					HashMap<String, Object> notiData =  new HashMap<String, Object>();
					notiData.put("key", key);
					notiData.put("type", MESSAGE_TYEP_NOTIFY);
					notiData.put("title", title);
					notiData.put("text", mMessage);
					// The notify state is raised only when InsertNoti does not return -1.
					if (mDb.InsertNoti(notiData) != -1) DaeriyaSharedPrefHelper.getInstance(mCtx).setNotifyState(true);
					mDb.close();
					// This uses the intent parameter received from GCM, not the field. It passes
					// the message as ticker text, while positive types below pass it as content
					// text.
					intent.setClassName("kr.e777.daeriya.jang1341", "kr.e777.daeriya.jang1341" + mClassName);
					setAlertDialog(mMessage);
		        	setNotification(mMessage, getString(R.string.notify_content_title), getString(R.string.notify_content_text), intent);
		        	break;
		        default:
		        	mMessage = getString(R.string.notify_ticket_text06);
		        	mClassName = ".ui.IntroActivity";
		        	break;
		        }
		        
		        // Only positive types reach here. Type 0 already notified inside its case, and
		        // negative types fall to default but show nothing.
		        if(mMessageType > 0){
		        	// 알람 다이얼로그
		        	 
		        	setAlertDialog(mMessage);

		        	// 상태 표시줄에 팝업
		        	setNotification(getString(R.string.notify_content_title), getString(R.string.notify_content_text), mMessage,  mClassName, isPutData);
		        }
			}
		}
	}
	
	public void setAlertDialog(String message){
		Intent alertIntent = new Intent(mCtx, PushPopupActivity.class);
		// NEW_TASK is required to start an activity from a service. SINGLE_TOP makes a popup
		// already on top receive the new message instead of stacking another.
		alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		alertIntent.putExtra("message", message);
		startActivity(alertIntent);
	}
	
	
	@Override
	public void onError(Context context, String errorId) {
		Log.e("C2DM", "Error occured!!!");
	}
	
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		
	}

	public void setNotification(String ticketText, String cotentTitle, String contentText
			 , String className
			 , Boolean Type){
		
    	// For example, ".ui.MileageActivity" becomes
    	// "kr.e777.daeriya.jang1341.ui.MileageActivity".
    	intent.setClassName("kr.e777.daeriya.jang1341", "kr.e777.daeriya.jang1341" + className);
    	
    	if(Type) {
    		intent.putExtra("WITHDRAW_TYPE", "WITHDRAW");
    	}
    	
    	setNotification(ticketText, cotentTitle, contentText, intent);
	}
	
	public void setNotification(String ticketText, String cotentTitle, String contentText, Intent intent){
		
		NotificationManager notiMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = new Notification(R.drawable.ic_launcher, ticketText, System.currentTimeMillis());
        
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.defaults |= Notification.DEFAULT_VIBRATE;        
        // Android reads this as off and on durations in milliseconds: wait 100, vibrate 100, three
        // times over.
        noti.vibrate = new long[]{100,100,100,100,100,100};		
        noti.defaults |= Notification.DEFAULT_SOUND;
        
        // FLAG_UPDATE_CURRENT with the fixed request code 0 replaces the extras of an earlier
        // pending intent, so a tap opens the target of the latest message.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        noti.setLatestEventInfo(this, cotentTitle, contentText, contentIntent);
		
        // The fixed id NOTIFICATION_ID makes each new message replace the previous notification.
        notiMgr.notify(Setting.NOTIFICATION_ID, noti);
	}
	
	private class SetAliveAsyncTask extends DaeriyaAsyncTask{
		
		public SetAliveAsyncTask(Context context) {
			super(context,R.string.str_loading);
			isWaitDialog = false;
		}
		
		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			
		}
	}

}
