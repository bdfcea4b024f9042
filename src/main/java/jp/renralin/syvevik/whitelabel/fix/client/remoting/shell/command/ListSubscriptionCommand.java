/*
 * Prints a table of the quote subscriptions returned by the business mediator. Each subscription
 * becomes a row of session id, currency pair, quote request id, reject reason and subscription
 * time. Every cell is fitted by pad to the matching width. The rows go through the
 * list-subscription.ftl template under the keys "title" and "contents". An empty subscription list
 * still prints the header row.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.shell.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.renralin.syvevik.whitelabel.fix.common.util.QuoteSubscription;
import jp.syvevik.adv.common.application.shell.Command;
import jp.syvevik.adv.common.application.shell.Console;
import jp.syvevik.adv.common.utils.date.DateTimeUtils;

public class ListSubscriptionCommand extends AbstractFixClientCommand {

	private static final long serialVersionUID = 7930470941088096158L;

	public static final String DEFAULT_COMMAND_NAME = "list-subscription";

	public ListSubscriptionCommand() {
		this(DEFAULT_COMMAND_NAME);
	}

	public ListSubscriptionCommand(String name) {
		super(name);

		templateName = "list-subscription.ftl";
	}

	@Override
	public Object execute(Console console, Command.Parameters parameters) throws Exception {

		// Widths follow title order. "RejectReason" is exactly 12 characters and fits unchanged. A
		// quote request id longer than 18 characters is shown as its first 15 characters plus
		// "...". The 23-wide time column holds a full yyyy-MM-dd HH:mm:ss.SSS timestamp.
		int[] length = new int[] {28, 12, 18, 12, 23};

		List<String> title = new ArrayList<>();
		title.add(pad("SessionID", length[0]));
		title.add(pad("CurrencyPair", length[1]));
		title.add(pad("QuoteReqID", length[2]));
		title.add(pad("RejectReason", length[3]));
		title.add(pad("SubscriptionTime", length[4]));

		List<List<String>> contents = new ArrayList<>();

		for (QuoteSubscription entry :getBusinessMediator().getQuoteSubscriptions()) {

			List<String> content = new ArrayList<>();
			content.add(pad(entry.getSessionId().toString(), length[0]));
			content.add(pad(entry.getCurrencyPair().toString(), length[1]));
			// The request id goes to pad as is; a null id takes pad's first branch and is never
			// abbreviated.
			content.add(pad(entry.getQuoteReqId(), length[2]));
			// A subscription with no reject reason shows "-" instead of calling name() on null.
			content.add(pad(entry.getRejectReason() == null ? "-" : entry.getRejectReason().name(), length[3]));
			content.add(pad(DateTimeUtils.format(entry.getSubscriptionTime(), "yyyy-MM-dd HH:mm:ss.SSS"), length[4]));

			contents.add(content);
		}

		Map<String, Object> model = new HashMap<>();
		model.put("title", title);
		model.put("contents", contents);

		console.write(super.evaluate(model));

		return Boolean.TRUE;
	}



}
