/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.application.shell.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.syvevik.adv.common.application.shell.Command;
import jp.syvevik.adv.common.application.shell.Console;
import jp.syvevik.adv.common.application.shell.Option;
import jp.syvevik.adv.common.application.shell.Shell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each line is "command -x value ...", with values quoted in ' or " where they hold spaces.
 */
public class DefaultShell implements Shell {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultShell.class);

	private Object id;

	private String prompt = "> ";

	private boolean verbose;

	private Console console;

	private final Map<String, Command> commands = new LinkedHashMap<String, Command>();

	@Override
	public void run() throws Exception {
		console.write(prompt);
		for (String line = console.readLine(); line != null; line = console.readLine()) {
			execute(line);
			console.write(prompt);
		}
	}

	protected void execute(String line) {
		List<String> tokens = tokenize(line);
		if (tokens.isEmpty()) {
			return;
		}
		if (verbose) {
			LOGGER.info("shell: {}, command: {}", id, line);
		}
		Command command = commands.get(tokens.get(0));
		if (command == null) {
			console.error("unknown command: " + tokens.get(0) + ", commands: " + commands.keySet());
			return;
		}
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 1; i < tokens.size(); i++) {
			Option option = findOption(command, tokens.get(i));
			if (option == null) {
				console.error("unknown option: " + tokens.get(i) + ", options: " + command.getOptions());
				return;
			}
			String value = null;
			if (option.hasArgument()) {
				if (++i == tokens.size()) {
					console.error("missing value of option: " + option);
					return;
				}
				value = tokens.get(i);
			}
			values.put(option.getName(), value);
		}
		for (Option option : command.getOptions()) {
			if (option.isRequired() && !values.containsKey(option.getName())) {
				console.error("missing option: " + option);
				return;
			}
		}
		try {
			command.execute(console, new DefaultParameters(values));
		} catch (Exception e) {
			LOGGER.error("failed to execute: " + line, e);
			console.error("failed to execute: " + line + ", detail: " + e);
		}
	}

	private static Option findOption(Command command, String token) {
		for (Option option : command.getOptions()) {
			if (token.equals("-" + option.getName())) {
				return option;
			}
		}
		return null;
	}

	private static List<String> tokenize(String line) {
		List<String> tokens = new ArrayList<String>();
		StringBuilder token = null;
		char quote = 0;
		for (char c : line.toCharArray()) {
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				} else {
					token.append(c);
				}
			} else if (c == '\'' || c == '"') {
				quote = c;
				token = token == null ? new StringBuilder() : token;
			} else if (Character.isWhitespace(c)) {
				if (token != null) {
					tokens.add(token.toString());
					token = null;
				}
			} else {
				token = token == null ? new StringBuilder() : token;
				token.append(c);
			}
		}
		if (token != null) {
			tokens.add(token.toString());
		}
		return tokens;
	}

	public void addCommands(List<Command> commands) {
		for (Command command : commands) {
			this.commands.put(command.getName(), command);
		}
	}

	@Override
	public Console getConsole() {
		return console;
	}

	public void setConsole(Console console) {
		this.console = console;
	}

	public void setId(Object id) {
		this.id = id;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	protected static class DefaultParameters implements Command.Parameters {

		private final Map<String, String> values;

		protected DefaultParameters(Map<String, String> values) {
			this.values = values;
		}

		@Override
		public boolean hasOption(String name) {
			return values.containsKey(name);
		}

		@Override
		public String getOption(String name) {
			return values.get(name);
		}

		@Override
		public BigDecimal getOptionAsDecimal(String name, BigDecimal defaultValue) {
			try {
				return new BigDecimal(values.get(name));
			} catch (RuntimeException e) {
				return defaultValue;
			}
		}

		@Override
		public int getOptionAsInteger(String name, int defaultValue) {
			try {
				return Integer.parseInt(values.get(name));
			} catch (RuntimeException e) {
				return defaultValue;
			}
		}
	}
}
