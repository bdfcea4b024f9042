/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.application.shell;

/**
 * A command option, typed as -name value.
 */
public interface Option {

	String getName();

	boolean hasArgument();

	boolean isRequired();
}
