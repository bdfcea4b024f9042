/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.application.shell.command;

import java.util.ArrayList;
import java.util.List;

import jp.syvevik.adv.common.application.shell.Command;
import jp.syvevik.adv.common.application.shell.Option;

public abstract class AbstractCommand implements Command {

	private String name;

	private final List<Option> options = new ArrayList<Option>();

	public AbstractCommand() {
	}

	public AbstractCommand(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<Option> getOptions() {
		return options;
	}

	protected void addOption(Option option) {
		options.add(option);
	}
}
