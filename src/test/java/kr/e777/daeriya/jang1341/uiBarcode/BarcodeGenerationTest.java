/*
 * Checks that the barcode screen, opened from the main screen, draws the member's phone number as
 * a Code 128 barcode and prints it beneath. An international number is shown in domestic form, and
 * the screen closes with a toast when there is no number. decode() reads the drawn image back with
 * ZXing, so the tests check the pixels and not just the text.
 */
package kr.e777.daeriya.jang1341.uiBarcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import kr.e777.daeriya.jang1341.AppTestCase;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.ui.MainActivity;

public class BarcodeGenerationTest extends AppTestCase {

	@Test
	public void mainScreenShowsTheMembersNumberAsCode128() throws Exception {
		start(MainActivity.class, launchMember()).findViewById(R.id.deposit_cash_btn).performClick();
		Intent intent = nextStarted();
		assertEquals(BarcodeGeneration.class.getName(), intent.getComponent().getClassName());
		BarcodeGeneration screen = start(BarcodeGeneration.class, intent);
		assertEquals(phone, decode(screen));
		assertEquals(phone, ((TextView) screen.findViewById(R.id.barcode_number)).getText().toString());
	}

	@Test
	public void internationalNumberIsShownDomesticAndNoNumberCloses() throws Exception {
		setPhone("+821098765432");
		// A number in "+82" form is encoded in domestic form, e.g. "+821098765432" becomes
		// "01098765432".
		assertEquals("01098765432", decode(start(BarcodeGeneration.class, new Intent(app, BarcodeGeneration.class))));

		setPhone(null);
		// Without a phone number the screen shows a toast and finishes instead of drawing.
		BarcodeGeneration none = start(BarcodeGeneration.class, new Intent(app, BarcodeGeneration.class));
		assertEquals("전화번호를 확인할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}

	private static String decode(BarcodeGeneration screen) throws Exception {
		// The barcode image is expected to be a BitmapDrawable; its pixels are copied row by row
		// as ARGB values.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.barcode_image)).getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Code128Reader reads only that symbology, so any other barcode, or an unreadable image,
		// throws instead of returning text.
		return new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}
}
