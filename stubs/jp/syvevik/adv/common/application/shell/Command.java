/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.application.shell;

import java.math.BigDecimal;
import java.util.List;

/**
 * A named shell command with its options.
 */
public interface Command {

	String getName();

	List<Option> getOptions();

	Object execute(Console console, Parameters parameters) throws Exception;

	/**
	 * The options typed after the command name.
	 */
	public static interface Parameters {

		boolean hasOption(String name);

		String getOption(String name);

		/**
		 * The default when the option is absent or not a number.
		 */
		BigDecimal getOptionAsDecimal(String name, BigDecimal defaultValue);

		int getOptionAsInteger(String name, int defaultValue);
	}
}
