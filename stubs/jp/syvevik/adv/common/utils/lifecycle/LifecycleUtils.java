/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.utils.lifecycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stops a component and gives back what is left of the time budget.
 */
public final class LifecycleUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(LifecycleUtils.class);

	private LifecycleUtils() {
	}

	public static long stop(Lifecycle lifecycle, long timeout) throws Exception {
		long start = System.currentTimeMillis();
		lifecycle.stop(timeout);
		return Math.max(0L, timeout - (System.currentTimeMillis() - start));
	}

	public static long stopQuietly(Lifecycle lifecycle, long timeout) {
		long start = System.currentTimeMillis();
		try {
			lifecycle.stop(timeout);
		} catch (Exception e) {
			LOGGER.warn("failed to stop: " + lifecycle, e);
		}
		return Math.max(0L, timeout - (System.currentTimeMillis() - start));
	}
}
