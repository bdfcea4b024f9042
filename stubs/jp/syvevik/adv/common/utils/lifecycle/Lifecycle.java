/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.utils.lifecycle;

/**
 * A component that is started once and stopped within a time budget.
 */
public interface Lifecycle {

	void start() throws Exception;

	void stop(long timeout) throws Exception;
}
