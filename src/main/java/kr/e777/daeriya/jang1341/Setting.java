package kr.e777.daeriya.jang1341;

/**
 * Compile-time switches and contact data for this app. Flags are boxed Boolean and Integer, so
 * each read in a condition unboxes the constant. PACKAGE_NAME below also builds the share link, so
 * changing it changes that link too.
 */
public class Setting {
	
	public static final Boolean GNB_MILEAGE_VISIBLE = true;			// 상단 적립금 사용 유무
	public static final Boolean GNB_WITHDRAWAL_VISIBLE = true;		// 상단 회원탈퇴 사용 유무
	public static final Boolean GNB_KAKAOTALK_VISIBLE = true;		// 상단 카카오톡 버튼 사용 유무
	public static final Boolean GNB_RECOMMEND_VISIBLE = true;		// 상단 추천인등록 버튼 사용 유무
	public static final Boolean GNB_SETTING_VISIBLE = true;			// 상단 세팅 버튼 사용 유무
	
	public static final Boolean INTERO_NO_JOIN = false;				// 최초 실행 화면 비회원 가입 사용 유무
	public static final Boolean INTERO_JOIN_US = true;				// 최초 실행 화면 회원가입 사용 유무
	
	public static final Boolean JOINUS_INFO = true;					// 회원가입 - 회원 정보 사용 유무
	public static final Boolean JOINUS_RECOMMEND = true;			// 회원가입 - 회원 화면 추천인등록 사용 유무
	public static final Boolean JOINUS_ORGANIZATION = false;		// 회원가입 - 회원 화면 조직구성원 사용 유무
	
	public static final Boolean MERCHANT_INFO = true;				// 가맹점 정보 사용 유무
	public static final Boolean MEMBER_ID = false;					// 회원 아이디 입력 사용 유무
	public static final Boolean MERCHANT_NO_MOBILE = false;			// 가맹점 휴대폰 번호 없음 사용 유무
	public static final Boolean MERCHANT_ADDRESS = false;			// 가맹점 가입 주소 채크 유무
	
	public static final Boolean MAIN_CM_SONG = false;				// 메인 상단 CM송 사용 유무
	public static final Boolean MAIN_USER_NAME = true;				// 메인 상단 회원 정보 사용 유무 (이름)
	public static final Boolean MAIN_USER_MERCHANT = true;			// 메인 상단 회원 정보 사용 유무 (가맹점)
	public static final Boolean MAIN_USER_ORGANIZATION = false;		// 메인 상단 회원 정보 사용 유무 (조직팀)
	public static final Boolean MAIN_USER_MILEAGE = true;			// 메인 상단 회원 정보 사용 유무 (포인트)
	public static final Boolean MAIN_USER_REMITMENT = true;			// 메인 상단 회원 정보 사용 유무 (송금)
	public static final Boolean MAIN_DIRECT_CALL_NUM = true;		// 메인 전화번호 사용 유무
	public static final Boolean LOCAL_DIRECT_CALL = false;			// 지역 전화번호 사용 유무
	public static final Integer MAIN_DIRECT_CALL_TYPE = 1;			// 메인 전화번호 타입
	public static final Integer MAIN_DOUBLE_BTN_TYPE = 1;			// 메인 더블버튼 타입
	
	public static final Boolean SETTING_ETC = false;				// 설정 화면 기타 항목 사용 유무
	public static final Boolean SETTING_ETC_LOCAL = false;			// 설정 화면 위치 서비스 이용 사용 유무
	public static final Boolean SETTING_ETC_CUSTOMER = false;		// 설정 화면 고객센터 사용 유무
	public static final Boolean USER_NAME_MODIFY = true;			// 설정 화면 회원이름 수정 사용 유무
	public static final Boolean USER_RECOMMEND_MODIFY = true;		// 설정 화면 추천인등록 사용 유무
	public static final Boolean USER_ORGANIZATION_MODIFY = false;	// 설정 화면 조직구성원 수정 사용 유무
	public static final Boolean ADDRESS_BOOK_SAVE = true;			// 설정 화면 주소록 저장 사용 유무
	/**
	 * Refers to DIRECT_CALL through the class name because it is declared further down. As a
	 * constant String it is inlined, so this holds that number followed by one tab.
	 */
	public static final String CUSTOMER_CALL = Setting.DIRECT_CALL + "\t";		// 고객센터 전화번호
	
	/**
	 * Same number as DIRECT_CALL, without the trailing tab.
	 */
	public static final String ETC_CALL = Setting.DIRECT_CALL;					// 기타 전화번호
	
	/** 패키지 명 */
	public static final String PACKAGE_NAME = "kr.e777.daeriya.jang1341";
	
	/** 회사 키워드 */
	public static final String COMPANY_KEYWORD = "jang1341";
	
	/** 회사 코드 */
	public static final String COMPANY_CODE = "30000349";
	
	/** 대표 전화번호 */
	public static final String DIRECT_CALL = "0415550000";
	
	/** KONG 페이먼트 CP 코드 */
	public static final String KONG_PAYMENT_CP_CODE = "KP_001_0001";
	
	/** 공유용 url */
	public static final String KAKAO_CALLBACK_URL = "http://market.android.com/details?id=" + PACKAGE_NAME;
	
	/** 알림바 아이디 */
	public static final int NOTIFICATION_ID = 3006;
	
	/** 알림바 완료여부 */
	public static final Boolean NOTIFICATION_FINISH = true;
	
}
