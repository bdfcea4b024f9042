/*
 * Logs out one FIX session, named by its session id. It first asks the business mediator for that
 * session; an unknown id is reported and the command returns Boolean.FALSE without attempting
 * logout. A failing logout is logged with its stack trace, and the console shows the exception's
 * message. The result is again FALSE.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.shell.command;

import jp.syvevik.adv.common.application.shell.Command;
import jp.syvevik.adv.common.application.shell.Console;
import jp.syvevik.adv.common.application.shell.Option;
import jp.syvevik.adv.common.application.shell.option.Options;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogoutSessionCommand extends AbstractFixClientCommand {

	private static final Logger LOGGER = LoggerFactory.getLogger(LogoutSessionCommand.class);
	private static final long serialVersionUID = 8832310796359378180L;

	public static final String DEFAULT_COMMAND_NAME = "logout-session";

	public static final Option OPTION_SESSION_ID = Options.create("s", "session id", true, true);

	public LogoutSessionCommand() {
		this(DEFAULT_COMMAND_NAME);
	}

	public LogoutSessionCommand(String name) {
		super(name);
		super.addOption(OPTION_SESSION_ID);
	}

	@Override
	public Object execute(Console console, Command.Parameters parameters) throws Exception {

		String sessionId = parameters.getOption(OPTION_SESSION_ID.getName());

		// Looking the session up first means logout is reached only for an id the mediator knows.
		if (getBusinessMediator().getSession(sessionId) == null) {
			console.error(new StringBuilder("invalid session id: ").append(sessionId).toString());
			return Boolean.FALSE;
		}

		try {
			getBusinessMediator().logout(sessionId);
		} catch (Exception e) {
			// The log gets the full exception, while the console below shows only getMessage(),
			// which may be null for some exceptions.
			LOGGER.error(new StringBuilder("failed to logout, session id: ").append(sessionId).toString(), e);
			console.error(
					new StringBuilder()
						.append("failed to logout, session id: ")
						.append(sessionId)
						.append(", detail: ")
						.append(e.getMessage())
						.toString());
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

}
