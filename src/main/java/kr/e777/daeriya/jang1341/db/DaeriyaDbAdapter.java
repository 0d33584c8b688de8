/*
 * Manages a local SQLite database of six tables: notices, direct-call entries, sponsors, saved
 * arrival places, cards and orders. open() must run before any other method, because it builds the
 * DatabaseHelper and the writable mDb that every query uses; close() releases the helper. Insert
 * methods copy value objects or maps into ContentValues by index into the public *_FIELDS arrays,
 * and select methods walk a Cursor, turn rows into objects through a conv* helper and close the
 * cursor. Direct-call and sponsor lists are replaced wholesale: the table is emptied, then the new
 * rows go in inside one transaction.
 */
package kr.e777.daeriya.jang1341.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import kr.e777.daeriya.jang1341.uiAutoReceipt.AutoReceiptArriveVO;
import kr.e777.daeriya.jang1341.uiAutoReceipt.AutoReceiptCardVO;
import kr.e777.daeriya.jang1341.uiAutoReceipt.AutoReceiptOrderVO;
import kr.e777.daeriya.jang1341.util.DaeriyaSharedPrefHelper;
import kr.e777.daeriya.jang1341.vo.SponsorVO;

public class DaeriyaDbAdapter {

    private final String TAG = "my sql";

    private static final String DB_NAME = "carpool.db";
    private static final int DB_VERSION = 1;
    /**
     * Selecting "*" also returns the _id column, which the field arrays leave out but
     * convDirectCard and convDirectArrive read.
     */
    private final static String[] ALL_FIELDS = { "*" };

    private final Context mCtx;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

//========================================================================//

    // 데리야 앱의 바로 부르기
    private static final String DIRECTCALL_TABLE = "app_direct";
    /**
     * insertDirectCall and convDirectData address columns by index into this array, so reordering
     * it changes which column each index writes and reads. This table has no _id column.
     */
    public static final String[] DIRECTCALL_FIELDS = { "name", "phone", "service_type", "lat_lon", "icon_app_id", "icon_security_key" };
    private static final String CP_DIRECTCALL
            = "CREATE TABLE " + DIRECTCALL_TABLE + "("
            + "service_type VARCHAR, "
            + "icon_app_id VARCHAR, "
            + "icon_security_key VARCHAR, "
            + "lat_lon VARCHAR, "
            + "name VARCHAR, "
            + "phone VARCHAR );";

    // 데리야 앱의 스폰서
    private static final String SPONSOR_TABLE = "app_sponsor";
    public static final String[] SPONSOR_FIELDS = { "name", "phone" };
    private static final String CP_SPONSOR
            = "CREATE TABLE " + SPONSOR_TABLE + "("
            + "name VARCHAR, "
            + "phone VARCHAR );";

    // 도착설정
    private static final String ARRIVESET_TABLE = "app_arriveset";
    /**
     * SelectHome reads rows with arrive_type 1 and SelectBookmark reads rows with arrive_type 2.
     */
    public static final String[] ARRIVESET_FIELDS = { "address", "lat", "lng", "arrive_type"};
    private static final String CP_ARRIVESET
            = "CREATE TABLE " + ARRIVESET_TABLE + "("
            + "_id INTEGER PRIMARY KEY autoincrement,"
            + "address VARCHAR, "
            + "lat VARCHAR, "
            + "lng VARCHAR, "
            + "arrive_type VARCHAR );";


    // 노티
    private static final String NOTI_TABLE = "app_noti";
    /**
     * The table also has type and title columns; InsertNoti and getNotiContent name all their
     * columns by literal strings rather than through this array.
     */
    public static final String[] NOTIFY_FIELDS = { "key", "content" };
    private static final String CP_NOTI
            = "CREATE TABLE " + NOTI_TABLE + "("
            + "_id INTEGER PRIMARY KEY autoincrement,"
            + "key INTEGER, "
            + "type VARCHAR, "
            + "title VARCHAR, "
            + "content TEXT "
            +  ");";

    // 카드
    private static final String CARD_TABLE = "app_card";
    /**
     * InsertCard fills indexes 0 to 4 only; regdate at index 5 is filled by the column's
     * CURRENT_TIMESTAMP default, and SelectCard orders by it.
     */
    public static final String[] CARD_FIELDS = {
            "name", "number", "month", "year", "email", "regdate"};
    private static final String CP_CARD
            = "CREATE TABLE " + CARD_TABLE + "("
            + "_id INTEGER PRIMARY KEY autoincrement,"
            + "name VARCHAR, "
            + "number VARCHAR, "
            + "month VARCHAR, "
            + "year VARCHAR, "
            + "email VARCHAR, "
            + "regdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP "
            +  "); ";

    private static final String ORDER_TABLE = "app_order";
    public static final String[] ORDER_FIELDS = { "ord_no", "number", "month", "year", "email" };
    private static final String CP_ORDER
            = "CREATE TABLE " + ORDER_TABLE + "("
            + "_id INTEGER PRIMARY KEY autoincrement,"
            + "ord_no VARCHAR,"
            + "number VARCHAR, "
            + "month VARCHAR, "
            + "year VARCHAR, "
            + "email VARCHAR "
            +  ");";

    //========================================================================//

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * SQLiteOpenHelper calls onCreate only when the database file does not exist yet, the first
     * time open() asks for a writable database.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        DaeriyaSharedPrefHelper pref;

        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);

            pref = DaeriyaSharedPrefHelper.getInstance(context);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are created in this order; an exception is only printed, and the statements
            // after the failing one are not run.
            try {
                db.execSQL(CP_NOTI);
                db.execSQL(CP_DIRECTCALL);
                db.execSQL(CP_SPONSOR);
                db.execSQL(CP_ARRIVESET);
                db.execSQL(CP_CARD);
                db.execSQL(CP_ORDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * With DB_VERSION at 1 this is not called yet; raising DB_VERSION would call this method
         * and leave the schema as it was, so schema changes need code here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    public DaeriyaDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * getWritableDatabase creates the file and triggers onCreate on first use; returning this
     * allows new DaeriyaDbAdapter(ctx).open() in one expression.
     */
    public DaeriyaDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Does nothing if open() was never called; mDb keeps its reference after closing, so a later
     * query needs a fresh open().
     */
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

//===========================================================================//


    public void query(String qry) {
        // Runs the statement as given with no bound arguments; deleteCard and deleteArrive build
        // their SQL by concatenation and pass it here.
        mDb.execSQL(qry);
    }

    //주문번호
    public boolean InsertOrder(AutoReceiptOrderVO order) {

        ContentValues values = new ContentValues();
        values.put(ORDER_FIELDS[0], order.getOrd_no());
        values.put(ORDER_FIELDS[1], order.getCardNumber());
        values.put(ORDER_FIELDS[2], order.getCardMonth());
        values.put(ORDER_FIELDS[3], order.getCardYear());
        values.put(ORDER_FIELDS[4], order.getCardEmail());

        // SQLiteDatabase.insert returns the new row id, or -1 on error; autoincrement ids start at
        // 1, so a success always compares greater than 0.
        return mDb.insert(ORDER_TABLE, null, values) > 0;
    }

    /**
     * Returns a new, empty AutoReceiptOrderVO when no row matches, never null; if several rows
     * share the ord_no only the first one read is used. A null ord_no is bound as the text "null".
     */
    public AutoReceiptOrderVO SelectionOrder(String ord_no){

        AutoReceiptOrderVO list = new AutoReceiptOrderVO();
        Cursor cursor = mDb.query(ORDER_TABLE, ALL_FIELDS,
                ORDER_FIELDS[0] + " = ?", new String[]{ String.valueOf(ord_no) }, null, null, null);
        if (cursor.getCount() == 0) {
        } else {
            if (cursor.moveToFirst()) {
                list.setOrd_no(cursor.getString(cursor.getColumnIndexOrThrow(ORDER_FIELDS[0])));
                list.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow(ORDER_FIELDS[1])));
                list.setCardMonth(cursor.getString(cursor.getColumnIndexOrThrow(ORDER_FIELDS[2])));
                list.setCardYear(cursor.getString(cursor.getColumnIndexOrThrow(ORDER_FIELDS[3])));
                list.setCardEmail(cursor.getString(cursor.getColumnIndexOrThrow(ORDER_FIELDS[4])));
            }
        }
        cursor.close();
        return list;

    }


//    주문정보 삭제
    public void deleteOrder(String ord_no) {
        // Removes every row whose ord_no matches, not just the first.
        String deleteSql =
                "DELETE FROM " + ORDER_TABLE + " WHERE " + ORDER_FIELDS[0] + " = ?";
        mDb.execSQL(deleteSql, new Object[]{ String.valueOf(ord_no) });
    }

    //카드
    public boolean InsertCard(AutoReceiptCardVO card) {

        ContentValues values = new ContentValues();
        values.put(CARD_FIELDS[0], card.getCardName());
        values.put(CARD_FIELDS[1], card.getCardNumber());
        values.put(CARD_FIELDS[2], card.getCardMonth());
        values.put(CARD_FIELDS[3], card.getCardYear());
        values.put(CARD_FIELDS[4], card.getCardEmail());

        return mDb.insert(CARD_TABLE, null, values) > 0;
    }

    //카드유무
    public boolean InsertCardCheck(int id) {
        boolean res = false;

        Cursor cursor = mDb.query(CARD_TABLE, ALL_FIELDS, "_id=" + id,
                null, null, null, null);
        if (cursor.getCount() == 0) {
            res = false;
        } else {
            res = true;
        }
        cursor.close();

        return res;
    }

    //카드 중복 확인
    public boolean CardNumberCheck(String number) {

        boolean res = false;
        Cursor cursor = mDb.query(CARD_TABLE, ALL_FIELDS, null,
                null, null, null, null);
        if (cursor.getCount() != 0) {
            while(cursor.moveToNext()) {
                if( number.equals( convDirectCard(cursor).getCardNumber() ) ){
                    res = true;
                }
            }
        }
        cursor.close();

        return res;
    }

    /**
     * An unknown id yields an empty AutoReceiptCardVO rather than null; the _id itself is not
     * copied into the result.
     */
    public AutoReceiptCardVO SelectionCard(int id){

        AutoReceiptCardVO list = new AutoReceiptCardVO();
        Cursor cursor = mDb.query(CARD_TABLE, ALL_FIELDS, "_id=" + id,
                null, null, null, null);
        if (cursor.getCount() == 0) {
        } else {
            if (cursor.moveToFirst()) {
                list.setCardName(cursor.getString(cursor.getColumnIndexOrThrow(CARD_FIELDS[0])));
                list.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow(CARD_FIELDS[1])));
                list.setCardMonth(cursor.getString(cursor.getColumnIndexOrThrow(CARD_FIELDS[2])));
                list.setCardYear(cursor.getString(cursor.getColumnIndexOrThrow(CARD_FIELDS[3])));
                list.setCardEmail(cursor.getString(cursor.getColumnIndexOrThrow(CARD_FIELDS[4])));
            }
        }
        cursor.close();
        return list;
    }

//    카드정보
    public ArrayList<AutoReceiptCardVO> SelectCard() {
        ArrayList<AutoReceiptCardVO> list = null;
        Cursor cursor = mDb.query(CARD_TABLE, ALL_FIELDS, null,
                null, null, null, "regdate asc");
        if (cursor.getCount() != 0) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add( convDirectCard(cursor) );
            }
        }
        cursor.close();
        return list;
    }

    /**
     * The cursor must already sit on a row that includes the _id column; _id is read as a string
     * and parsed to int.
     */
    public AutoReceiptCardVO convDirectCard(Cursor cursor){
        AutoReceiptCardVO res = new AutoReceiptCardVO();
        res.set_id(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("_id")))
        );
        res.setCardName(cursor.getString(cursor.getColumnIndexOrThrow(CARD_FIELDS[0])));
        res.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow(CARD_FIELDS[1])));
        return res;
    }

//    카드정보 삭제
    public void deleteCard(int id) {
        String deleteSql =
                "DELETE FROM " + CARD_TABLE + " WHERE _id = " + id;
        query(deleteSql);
    }

    //도착설정
    public boolean InsertArrive(AutoReceiptArriveVO arrive) {

        ContentValues values = new ContentValues();
        values.put(ARRIVESET_FIELDS[0], arrive.getAddress());
        values.put(ARRIVESET_FIELDS[1], arrive.getLat());
        values.put(ARRIVESET_FIELDS[2], arrive.getLng());
        values.put(ARRIVESET_FIELDS[3], arrive.getArrive_type());

        return mDb.insert(ARRIVESET_TABLE, null, values) > 0;
    }

//    북마크 삭제 (쉼표로 구분된 _id 목록)
    public void deleteArrive(String del) {
        del.split(",");

        String deleteSql =
                "DELETE FROM " + ARRIVESET_TABLE + " WHERE _id IN (" + del + ")";
        query(deleteSql);
    }

//    북마크설정
    public ArrayList<AutoReceiptArriveVO> SelectBookmark() {
        ArrayList<AutoReceiptArriveVO> list = null;
        Cursor cursor = mDb.query(ARRIVESET_TABLE, ALL_FIELDS, "arrive_type=2",
                null, null, null, "_id desc");
        if (cursor.getCount() != 0) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add( convDirectArrive(cursor) );
            }
        }
        cursor.close();
        return list;
    }


    //집 설정
    public ArrayList<AutoReceiptArriveVO> SelectHome() {
        ArrayList<AutoReceiptArriveVO> list = null;
        Cursor cursor = mDb.query(ARRIVESET_TABLE, ALL_FIELDS, "arrive_type=1",
                null, null, null, "_id desc");
        if (cursor.getCount() != 0) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add( convDirectArrive(cursor) );
            }
        }
        cursor.close();
        return list;
    }


    public AutoReceiptArriveVO convDirectArrive(Cursor cursor){
        AutoReceiptArriveVO res = new AutoReceiptArriveVO();
        res.set_id(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("_id")))
        );
        res.setAddress(cursor.getString(cursor.getColumnIndexOrThrow(ARRIVESET_FIELDS[0])));
        res.setArrive_type(cursor.getString(cursor.getColumnIndexOrThrow(ARRIVESET_FIELDS[3])));
        res.setLng(cursor.getString(cursor.getColumnIndexOrThrow(ARRIVESET_FIELDS[2])));
        res.setLat(cursor.getString(cursor.getColumnIndexOrThrow(ARRIVESET_FIELDS[1])));
        return res;
    }


    /**
     * Keeps at most the latest notice per type by deleting existing rows of the same type before
     * inserting. The map's "text" entry is stored in the content column, and the "" +
     * concatenation turns a missing value into the text "null". Returns the new row id, or -1 for
     * a null map without touching the table.
     */
    public long InsertNoti(HashMap<String, Object> notify) {
        long res = -1;
        if( notify == null ) return res;

        String type = (String) notify.get("type");
        mDb.delete(NOTI_TABLE, "type = ?", new String[]{ String.valueOf(type) });


        ContentValues values = new ContentValues();
        values.put("key", (Integer) notify.get("key"));
        values.put("type", "" + notify.get("type"));
        values.put("title", "" + notify.get("title"));
        values.put("content", "" + notify.get("text"));


        res = mDb.insert(NOTI_TABLE, null, values);

        return res;
    }

    /**
     * Returns null for a null type or when no row has that type; otherwise the oldest matching row
     * by _id, limited to one, as a map with title and content.
     */
    public HashMap<String, Object> getNotiContent(String type){
        HashMap<String, Object> item = null;

        if( type == null ) return item;

        Cursor cursor = mDb.query(NOTI_TABLE, ALL_FIELDS, "type = ?",
                new String[]{ type }, null, null, "_id asc", "1");
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                item = new HashMap<>();
                item.put("title",   cursor.getString(cursor.getColumnIndexOrThrow("title")));
                item.put("content", cursor.getString(cursor.getColumnIndexOrThrow("content")));
            }
        }
        cursor.close();

        return item;
    }


    // ================================================================================ //
    //
    //                                   Direct Call
    //
    // ================================================================================ //

    public boolean InsertDirect(ArrayList<HashMap<String, String>> data) {
        if( data == null ) return false;
        boolean res = true;

        mDb.delete(DIRECTCALL_TABLE, null, null);
        mDb.beginTransaction();
        for( HashMap<String, String> item : data ){
            if( insertDirectCall( item ) == -1 ) res = false;
        }
        mDb.setTransactionSuccessful();
        mDb.endTransaction();

        return res;
    }

    /**
     * Map keys are the column names themselves; a missing key puts a null into that column.
     * Returns the row id or -1.
     */
    public long insertDirectCall(HashMap<String, String> data) {
        long res = -1;
        if( data == null ) return res;

        ContentValues values = new ContentValues();
        values.put(DIRECTCALL_FIELDS[1], data.get("phone"));
        values.put(DIRECTCALL_FIELDS[0], data.get("name"));
        values.put(DIRECTCALL_FIELDS[2], data.get("service_type"));
        values.put(DIRECTCALL_FIELDS[3], data.get("lat_lon"));
        values.put(DIRECTCALL_FIELDS[4], data.get("icon_app_id"));
        values.put(DIRECTCALL_FIELDS[5], data.get("icon_security_key"));

        res = mDb.insert(DIRECTCALL_TABLE, null, values);

        return res;
    }

    /**
     * Returns null when the table is empty; rows come in no specified order.
     */
    public ArrayList<HashMap<String, String>> GetDirectData() {
        ArrayList<HashMap<String, String>> res = null;
        Cursor cursor = mDb.query(DIRECTCALL_TABLE, ALL_FIELDS, null,
                null, null, null, null);

        if (cursor.getCount() != 0) {
            res = new ArrayList<>();
            while (cursor.moveToNext()) {
                res.add(convDirectData(cursor));
            }
        }
        cursor.close();

        return res;
    }

    /**
     * The map keys mirror the column names and the keys insertDirectCall reads, so a list from
     * GetDirectData can be passed back to InsertDirect unchanged.
     */
    public HashMap<String, String> convDirectData(Cursor cursor){
        HashMap<String, String> res = new HashMap<>();
        res.put("name",      cursor.getString(cursor.getColumnIndexOrThrow(DIRECTCALL_FIELDS[0])));
        res.put("phone",     cursor.getString(cursor.getColumnIndexOrThrow(DIRECTCALL_FIELDS[1])));
        res.put("service_type",     cursor.getString(cursor.getColumnIndexOrThrow(DIRECTCALL_FIELDS[2])));
        res.put("lat_lon",     cursor.getString(cursor.getColumnIndexOrThrow(DIRECTCALL_FIELDS[3])));
        res.put("icon_app_id",     cursor.getString(cursor.getColumnIndexOrThrow(DIRECTCALL_FIELDS[4])));
        res.put("icon_security_key",     cursor.getString(cursor.getColumnIndexOrThrow(DIRECTCALL_FIELDS[5])));
        return res;
    }


    // ================================================================================ //
    //
    //                                   Sponsor
    //
    // ================================================================================ //

    public boolean insertSponesor(ArrayList<SponsorVO> data) {
        if( data == null ) return false;
        boolean res = true;

        mDb.delete(SPONSOR_TABLE, null, null);
        mDb.beginTransaction();
        for( SponsorVO item : data ){
            if( insertSponsorCall( item ) == -1 ) res = false;
        }
        mDb.setTransactionSuccessful();
        mDb.endTransaction();

        return res;
    }

    public long insertSponsorCall(SponsorVO data) {
        long res = -1;
        if( data == null ) return res;

        ContentValues values = new ContentValues();
        values.put(SPONSOR_FIELDS[0], data.getName());
        values.put(SPONSOR_FIELDS[1], data.getPhone());

        res = mDb.insert(SPONSOR_TABLE, null, values);

        return res;
    }

    /**
     * Returns null when no sponsors are stored; callers must check before iterating.
     */
    public ArrayList<SponsorVO> getSponsorData() {
        ArrayList<SponsorVO> res = null;
        Cursor cursor = mDb.query(SPONSOR_TABLE, ALL_FIELDS, null,
                null, null, null, null);

        if (cursor.getCount() != 0) {
            res = new ArrayList<>();
            while (cursor.moveToNext()) {
                res.add(convSponsorData(cursor));
            }
        }
        cursor.close();

        return res;
    }

    public SponsorVO convSponsorData(Cursor cursor){
        SponsorVO res = new SponsorVO();
        res.setName(cursor.getString(cursor.getColumnIndexOrThrow(SPONSOR_FIELDS[0])));
        res.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(SPONSOR_FIELDS[1])));
        return res;
    }

}
