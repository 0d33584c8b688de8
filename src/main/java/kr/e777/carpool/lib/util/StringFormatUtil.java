package kr.e777.carpool.lib.util;

import java.text.NumberFormat;

/**
 * 숫자 표시 형식
 */
public class StringFormatUtil {

	/**
	 * 숫자에 , 를 붙이고 단위를 단다. 예) (12000, "원") -> "12,000원"
	 */
	public static String numberUnitFormObject(Object number, String unit) {
		return NumberFormat.getInstance().format(number) + unit;
	}
}
