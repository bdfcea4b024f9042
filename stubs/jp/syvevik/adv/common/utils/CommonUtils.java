/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.utils;

public final class CommonUtils {

	private CommonUtils() {
	}

	/**
	 * Appends the fill character to the right of the text up to the length; null counts as empty,
	 * and a longer text is returned as it is.
	 */
	public static String rightAppend(String src, int length, char fill) {
		StringBuilder sb = new StringBuilder(src == null ? "" : src);
		while (sb.length() < length) {
			sb.append(fill);
		}
		return sb.toString();
	}
}
