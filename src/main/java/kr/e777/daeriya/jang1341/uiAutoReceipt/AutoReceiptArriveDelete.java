/*
 * Deletes saved destinations from the local database once the user confirms. In bookmark mode it
 * reads a count and the ids "del0", "del1" and so on from the extras, then deletes them all in one
 * call. In home mode it deletes the first row that SelectHome returns.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import kr.e777.daeriya.jang1341.R;

/**
 * 자동접수 도착지 선택 리스트 삭제
 * 
 */
public class AutoReceiptArriveDelete extends AutoReceiptBase {
	private int searchType = 0,
				cnt = 0;
	/**
	 * Holds at most 20 ids, so the "cnt" extra must not exceed 20.
	 */
	private String[] del = new  String[20];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_receipt_arrive_delete);
		
		findViewById(R.id.arrive_delete_cancel).setOnClickListener(this);
		findViewById(R.id.arrive_delete).setOnClickListener(this);
		
		if(getIntent().getExtras() != null){			
			setInitialize();
		}
	}
	
	private void setInitialize(){
		searchType = getIntent().getExtras().getInt("type");
		
		// HOMEDELETE reads no further extras.
		if(searchType == AutoReceiptArriveSet.HOMEDELETE){

			
		}else if(searchType == AutoReceiptArriveSet.BOOKMARKDELETE){
			// If the type is neither delete mode, cnt stays 0.
			cnt = getIntent().getExtras().getInt("cnt");
			
			for(int i=0; i<cnt; i++){
				del[i] = getIntent().getExtras().getString("del"+i);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.arrive_delete_cancel:
			finish();
			break;

		case R.id.arrive_delete:
			// Ids are quoted and comma-joined as AutoReceiptArriveSet does, e.g. "'3','7'"; HOMEDELETE deletes the home row.
			if(searchType != AutoReceiptArriveSet.HOMEDELETE){
				String deleteTargets = "";
				for(int i=0; i<cnt; i++){
					deleteTargets += (i == 0 ? "" : ",") + "'" + del[i] + "'";
				}
				// With cnt 0, an empty string is passed to deleteArrive.
				mDb.deleteArrive(deleteTargets);
			}else if(mDb.SelectHome() != null){
				// Only the id of the first home row is deleted.
				mDb.deleteArrive("'"+mDb.SelectHome().get(0).get_id()+"'");
			}
			Toast.makeText(mCtx, "삭제가 완료되었습니다", Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}
}
