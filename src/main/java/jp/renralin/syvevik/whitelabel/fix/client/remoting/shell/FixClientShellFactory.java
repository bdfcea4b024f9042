/*
 * Builds one DefaultShell per id from the settings held here, passing every shell the same command
 * list and verbose flag. The prompt and console are applied only when they are non-null, so
 * leaving either unset skips that setter on the new shell. Fill the fields through the setters
 * before create is called; verbose starts as true and the console factory starts as a
 * PlatformConsoleFactory.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.shell;

import java.util.List;

import jp.syvevik.adv.common.application.shell.Command;
import jp.syvevik.adv.common.application.shell.Console;
import jp.syvevik.adv.common.application.shell.Shell;
import jp.syvevik.adv.common.application.shell.console.factory.PlatformConsoleFactory;
import jp.syvevik.adv.common.application.shell.impl.DefaultShell;

public class FixClientShellFactory implements Shell.Factory {

	private String prompt;
	private List<Command> commands;
	private boolean verbose = true;
	private Console.Factory consoleFactory = new PlatformConsoleFactory();

	public Shell create(Object id) throws Exception {
		DefaultShell r = new DefaultShell();
		r.setId(id);
		r.addCommands(commands);
		r.setVerbose(verbose);
		if (prompt != null) {
			r.setPrompt(prompt);
		}
		if (consoleFactory != null) {
			// The console factory is asked once per shell with the same id, so each created shell
			// gets the console the factory returns for that id.
			r.setConsole(consoleFactory.create(id));
		}
		return r;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public List<Command> getCommands() {
		return commands;
	}

	public void setCommands(List<Command> commands) {
		this.commands = commands;
	}

	public Console.Factory getConsoleFactory() {
		return consoleFactory;
	}

	public void setConsoleFactory(Console.Factory consoleFactory) {
		this.consoleFactory = consoleFactory;
	}



}
