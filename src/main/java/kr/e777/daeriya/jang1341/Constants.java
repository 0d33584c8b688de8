/*
 * Holds the app's fixed values: compile-time debug flags, server base URLs and the endpoint URLs
 * built by appending to them, storage folder paths under one content root, third-party API URL
 * templates, and the request-type codes sent to the server. The templates carry %s slots that must
 * be filled in the order they appear.
 */
package kr.e777.daeriya.jang1341;

public class Constants {
	
	/**
	 * Fixed at compile time, unlike DaeriyaApp.isDebugMode, which is read at run time from the
	 * debuggable flag.
	 */
	public static final boolean DEBUG_MODE = true;
	public static final boolean FORCE_LOG = true;	
	
	public static final String AUTO_LOC_UPDATE = "AUTO_LOC_UPDATE";	//출발지 자동 지정
	
	/**
	 * Ends with "/" so endpoint names such as "comm.php" can be appended directly.
	 */
	public static final String URL_PREFIX= "https://api.carpool.example/";
	
	public static final String URL_WEB = "https://www.carpool.example/";
	
	public static final String URL_MOMOCALL = "http://call.carpool.example/";

	public static final String DAERIYA_API_URL = URL_PREFIX+"comm.php";

	/**
	 * Spells out the same prefix as CONTENTS_ROOT_DIR instead of deriving from it, so moving the
	 * content root means changing both.
	 */
	public static final String TEMP_DIR = "/.carpool/jang1341/temp/";
	
	public static final String CONTENTS_ROOT_DIR = "/.carpool/jang1341/";
	
	/**
	 * Every derived folder ends with "/" so file names can be appended without a separator.
	 */
	public static final String IMG_DIR = CONTENTS_ROOT_DIR + "img/";
	
	public static final String MENU_DIR = CONTENTS_ROOT_DIR + "menu/";
	
	public static final String DB_DIR = CONTENTS_ROOT_DIR + "db/";
	
	public static final String LOG_DIR = CONTENTS_ROOT_DIR + "log/";
	
	public static final String KAKAO_TALK_APPID = "com.kakao.android.image";	//카카오톡 앱 ID  					
	
	public static final String KAKAO_TALK_APPVER = "2.0";	//카카오톡 버전
	
	public static final String GCM_SENDER  = "YOUR_GCM_SENDER_ID";	//GCM Provider ID
	
	public static final String MARKET_URL = "http://market.android.com/details?id=kr.e777.daeriya.jang1341";
	
	/**
	 * The FAQ, guide and notice URLs differ only in the type parameter and share the same app_com
	 * value.
	 */
	public static final String FAQ_URL = URL_PREFIX+"app/company.php?type=bbs_faq&app_com="+"jang1341";
	
	public static final String GUIDE_URL = URL_PREFIX+"app/company.php?type=bbs_guide&app_com="+"jang1341";
	
	public static final String NOTICE_URL = URL_PREFIX+"app/company.php?type=bbs_notice&app_com="+"jang1341";
	
	public static final String AGREEMENT01_URL = URL_PREFIX+"app/agreement_01.php?app_com="+"jang1341";	//약관 
	public static final String AGREEMENT02_URL = URL_PREFIX+"app/agreement_02.php?app_com="+"jang1341";	//약관 
	public static final String AGREEMENT03_URL = URL_PREFIX+"app/agreement_03.php?app_com="+"jang1341";	//약관 
	
	public static final String KONG_PAYMENT = "http://smartkong.co.kr/";	//콩 결제 API
	
	public static final String KONG_PAYMENT_URL = KONG_PAYMENT+"html/mobile_index.php?page_no=01000000&z_id=KP_001_0001";
	
	/**
	 * Takes one slot, the address query to look up.
	 */
	public static final String DAUM_COORDINATE = "https://apis.daum.net/local/geo/addr2coord?apikey=YOUR_DAUM_API_KEY&q=%s&output=json";//위도 , 경도
	
	/**
	 * The slots take longitude first and latitude second, so callers must pass them in that order.
	 */
	public static final String DAUM_COORDINATE_TO_ADDR = "https://apis.daum.net/local/geo/coord2addr?apikey=YOUR_DAUM_API_KEY&longitude=%s&latitude=%s&inputCoordSystem=WGS84&output=json";	//다음 지도 API
	
	/**
	 * Built on URL_WEB rather than URL_PREFIX; the slots take app_com_id and then token.
	 */
	public static final String RECOMMENDER_URL = URL_WEB+"app/recommend.php?app_com_id=%s&token=%s";
	
//	*************************** DAERIYA SERVER URL ****************************************
    public static final String DAERIYA_X_AIF_VERSION = "1.1";

	/**
	 * The DY_ values are request-type codes, and some differ from their constant names. For
	 * example, DY_GET_AUTO_LOC_LIST sends "AUTO_LOC_LIST" and DY_SET_ALIVE sends "ALIVE";
	 * GCMIntentService.setAlive uses the latter.
	 */
	public static final String DY_PERSONAL_INFO_TOS = "PERSONAL_INFO";		/** 개인정보 정보 **/
	public static final String DY_WITHDRAW_LIST = "WITHDRAW_LIST";		/** 탈퇴 사유정보 **/
	public static final String DY_WITHDRAW = "WITHDRAW";		/** 탈퇴 **/
	public static final String DY_DEPOSIT_INFO_TOS = "DEPOSIT_INFO";
	public static final String DY_DEPOSIT_LIST_TOS = "DEPOSIT_LIST";
	public static final String DY_EDIT_PERSONAL_TOS = "EDIT_PERSONAL";		/** 개인정보 수정 **/
	public static final String DY_AUTO_ICON_CHECK = "AUTO_ICON_CHECK";		/** 자동완성 아이콘 추가 중복 확인 **/
	public static final String DY_AUTO_ICON_INSERT = "AUTO_ICON_INSERT";		/** 자동완성 아이콘 추가 **/
	public static final String DY_AUTO_ICON_LIST = "AUTO_ICON_LIST";		/** 자동완성 아이콘 리스트 가져오기 **/
	public static final String DY_AUTO_ICON_DELETE = "AUTO_ICON_DELETE";		/** 자동완성 아이콘 삭제 **/
	public static final String DY_AUTO_ICON_UPDATE = "AUTO_ICON_UPDATE";		/** 자동완성 아이콘 업데이트 **/
	public static final String DY_GET_AUTO_LOC_LIST = "AUTO_LOC_LIST";			/** 자동완성 내역 리스트 **/
	public static final String DY_AUTO_LOC_DEL = "AUTO_LOC_DEL";				/** 자동완성 내역 삭제(초기화) **/
	public static final String DY_AUTO_INSERT = "AUTO_INSERT";					/** 자동완성 내역 추가 **/

	public static final String DY_GET_FIND_STORE = "GET_FIND_STORE";			/** 가맹점 찾기 **/
	public static final String DY_KING_COUPON = "KING_COUPON";					/** 킹 쿠폰 **/
	public static final String DY_INIT_TOS = "INIT";			/** 데이터 초기화 **/
	
	public static final String DY_SET_ALIVE = "ALIVE";					/** 개체 생존 여부 **/
	
	public static final int HTTP_CONNECTION_TIME_OUT = 5000;		/** 타임아웃 **/
	
	public  static final String DY_JOIN_TOS = "JOIN";
	
}
