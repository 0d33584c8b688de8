package kr.e777.carpool.lib.util;

import java.io.File;

/**
 * 파일 유틸
 */
public class FileUtil {

	/**
	 * 파일을, 폴더이면 그 안의 것까지 지운다.
	 */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) return false;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
