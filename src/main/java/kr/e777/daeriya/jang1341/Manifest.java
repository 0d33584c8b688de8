/*
 * Holds the app's C2D_MESSAGE permission name as a constant for code to reference.
 */
package kr.e777.daeriya.jang1341;

/** 매니페스트 권한 링크 */
public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "kr.e777.daeriya.jang1341.permission.C2D_MESSAGE";
	}

}
