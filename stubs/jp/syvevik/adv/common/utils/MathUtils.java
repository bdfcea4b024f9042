/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.utils;

import java.math.BigDecimal;

public final class MathUtils {

	private MathUtils() {
	}

	/**
	 * True when the value has a non-zero part after the decimal point, e.g. 1000.5 but not 1000.0.
	 */
	public static boolean hasFractionalValue(BigDecimal value) {
		return value.stripTrailingZeros().scale() > 0;
	}

	public static BigDecimal max(BigDecimal a, BigDecimal b) {
		return a.compareTo(b) >= 0 ? a : b;
	}

	public static BigDecimal min(BigDecimal a, BigDecimal b) {
		return a.compareTo(b) <= 0 ? a : b;
	}
}
