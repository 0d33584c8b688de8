/*
 * Reads the device's own phone number, encodes it as a Code 128 barcode and shows the image with
 * the number below it. If no number is available, it shows a toast and closes the screen.
 */
package kr.e777.daeriya.jang1341.uiBarcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import kr.e777.carpool.lib.util.CommonUtil;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.ui.BaseCommonActivity;

/**
 * 회원 전화번호를 바코드(Code 128)로 보여준다.
 */
public class BarcodeGeneration extends BaseCommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_barcode);

		String phoneNum = CommonUtil.getTelephon(mCtx);
		// getTelephon returns an empty string both when there is no number and when the permission
		// is missing.
		if (phoneNum.length() == 0) {
			Toast.makeText(mCtx, "전화번호를 확인할 수 없습니다.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// 600 by 200 is the minimum size asked for. The writer can return a wider matrix when the
		// data needs more modules, so the real width and height are read back.
		BitMatrix matrix = new Code128Writer().encode(phoneNum, BarcodeFormat.CODE_128, 600, 200);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major layout: pixel (x, y) is at y*width+x. For example, x=5, y=2 in a
				// 600-wide matrix is index 1205.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap barcode = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		((ImageView) findViewById(R.id.barcode_image)).setImageBitmap(barcode);
		((TextView) findViewById(R.id.barcode_number)).setText(phoneNum);
	}
}
