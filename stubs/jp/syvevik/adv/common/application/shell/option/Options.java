/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.application.shell.option;

import jp.syvevik.adv.common.application.shell.Option;

public final class Options {

	private Options() {
	}

	public static Option create(final String name, final String description, final boolean hasArgument,
			final boolean required) {
		return new Option() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public boolean hasArgument() {
				return hasArgument;
			}

			@Override
			public boolean isRequired() {
				return required;
			}

			@Override
			public String toString() {
				return "-" + name + (hasArgument ? " <" + description + ">" : "");
			}
		};
	}
}
