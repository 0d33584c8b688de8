/*
 * Reads and writes the device address book through the contacts ContentResolver. One method looks
 * a number up with PhoneLookup. The other inserts a new contact with a name, a work number and an
 * optional icon photo in a single batch. A caller can check isNotInAddressBook first so the same
 * number is not saved twice.
 */
package kr.e777.daeriya.jang1341.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 주소록
 */
public class PhoneUtil {

	private Context mCtx;

	public PhoneUtil(Context context) {
		mCtx = context;
	}

	/**
	 * 주소록에 아직 없는 번호이면 true
	 */
	public boolean isNotInAddressBook(String number) {
		// The number is URI-encoded, so characters such as + or # survive as one path segment of
		// the lookup URI.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = null;
		try {
			cursor = mCtx.getContentResolver().query(uri, new String[]{ ContactsContract.PhoneLookup._ID }, null, null, null);
			// A null cursor is treated the same as zero matches, so the method answers true.
			return cursor == null || cursor.getCount() == 0;
		} finally {
			// The finally block closes the cursor on both the normal return and an exception.
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * 번호, 이름, 아이콘으로 연락처를 저장한다.
	 */
	public void setContactShopPhoneInfo(String number, String name, int iconResId) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// A raw contact with a null account type and name is stored only on the device. It must be
		// operation 0, because every later row refers back to index 0 to get its new id.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());
		// withValueBackReference(..., 0) fills RAW_CONTACT_ID with the id that operation 0
		// produces when the batch runs.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
				.build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
				.build());
		// If the resource cannot be decoded, decodeResource returns null and the contact is saved
		// without a photo.
		Bitmap icon = BitmapFactory.decodeResource(mCtx.getResources(), iconResId);
		if (icon != null) {
			ByteArrayOutputStream photo = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect on the bytes.
			icon.compress(Bitmap.CompressFormat.PNG, 100, photo);
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photo.toByteArray())
					.build());
		}
		// The operations are applied as one batch. Any failure is printed and swallowed, and the
		// method returns normally either way.
		try {
			mCtx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
