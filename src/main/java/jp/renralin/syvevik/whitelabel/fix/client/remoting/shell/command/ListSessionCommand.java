/*
 * Prints a table of the FIX sessions returned by the business mediator. Each session becomes one
 * row: session id, start time, logged-on flag and trading session status. Every cell is fitted by
 * pad to its width in length. The header and rows are rendered through the list-session.ftl
 * template. Each returned session is cast to FixClientSession, so a session of any other type ends
 * the command with ClassCastException.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.shell.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.renralin.syvevik.whitelabel.fix.client.session.FixClientSession;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;
import jp.syvevik.adv.common.application.shell.Command;
import jp.syvevik.adv.common.application.shell.Console;
import jp.syvevik.adv.common.utils.date.DateTimeUtils;

public class ListSessionCommand extends AbstractFixClientCommand {

	private static final long serialVersionUID = -4797256407430652057L;

	public static final String DEFAULT_COMMAND_NAME = "list-session";

	public ListSessionCommand() {
		this(DEFAULT_COMMAND_NAME);
	}

	public ListSessionCommand(String name) {
		super(name);

		templateName = "list-session.ftl";
	}

	@Override
	public Object execute(Console console, Command.Parameters parameters) throws Exception {

		// Widths follow title order. 23 is exactly the length of a yyyy-MM-dd HH:mm:ss.SSS
		// timestamp, so start times are never cut. The header "TradingSessionStatus" is exactly 20
		// characters and fits its column unchanged.
		int[] length = new int[] {28, 23, 10, 20};

		List<String> title = new ArrayList<>();
		title.add(pad("SessionID", length[0]));
		title.add(pad("StartTime", length[1]));
		title.add(pad("IsLoggedOn", length[2]));
		title.add(pad("TradingSessionStatus", length[3]));

		List<List<String>> contents = new ArrayList<>();
		for (FixSession s : getBusinessMediator().getSessions()) {
			FixClientSession session = (FixClientSession) s;
			List<String> content = new ArrayList<>();
			content.add(pad(session.getSessionID().toString(), length[0]));
			content.add(pad(DateTimeUtils.format(session.getSession().getStartTime(), "yyyy-MM-dd HH:mm:ss.SSS"), length[1]));
			// The logged-on state is shown as a single Y or N, padded to the width-10 column.
			content.add(pad(session.getSession().isLoggedOn() ? "Y" : "N", length[2]));
			content.add(pad(session.getTradingSessionStatus().name(), length[3]));

			contents.add(content);
		}

		Map<String, Object> model = new HashMap<>();
		// The template reads the header from "title" and the row lists from "contents"; renaming
		// either key breaks the rendered output.
		model.put("title", title);
		model.put("contents", contents);

		console.write(super.evaluate(model));

		return Boolean.TRUE;
	}



}
