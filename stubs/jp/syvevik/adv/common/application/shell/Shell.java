/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.application.shell;

/**
 * Reads command lines from its console and runs them until the input ends.
 */
public interface Shell {

	Console getConsole();

	void run() throws Exception;

	public static interface Factory {

		Shell create(Object id) throws Exception;
	}
}
