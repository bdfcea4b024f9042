/*
 * Shell command that starts a rate subscription for one currency pair. It validates the pair,
 * obtains a quote request id from the business mediator, subscribes under that id and prints the
 * id on success.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.shell.command;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.syvevik.adv.common.application.shell.Command;
import jp.syvevik.adv.common.application.shell.Console;
import jp.syvevik.adv.common.application.shell.Option;
import jp.syvevik.adv.common.application.shell.option.Options;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscribeCommand extends AbstractFixClientCommand {

	private static final Logger LOGGER = LoggerFactory.getLogger(SubscribeCommand.class);

	private static final long serialVersionUID = 8832310796359378180L;

	public static final String DEFAULT_COMMAND_NAME = "subscribe";

	public static final Option OPTION_CURRENCY_PAIR = Options.create("c", "currency pair", true, true);

	public SubscribeCommand() {
		this(DEFAULT_COMMAND_NAME);
	}

	public SubscribeCommand(String name) {
		super(name);

		super.addOption(OPTION_CURRENCY_PAIR);
	}

	@Override
	public Object execute(Console console, Command.Parameters parameters) throws Exception {
		// parse currency pair
		String ccy = parameters.getOption(OPTION_CURRENCY_PAIR.getName());
		// Validating before valueOf lets a bad pair end the command with FALSE and a console
		// message.
		if (!CurrencyPair.isValid(ccy)) {
			console.error("invalid currency pair: " + ccy);
			return Boolean.FALSE;
		}
		CurrencyPair currencyPair = CurrencyPair.valueOf(ccy);

		// get quote request id
		String subscriptionId = getBusinessMediator().generateQuoteRequestId();
		try {
			// subscribe rate
			getBusinessMediator().subscribe(subscriptionId, currencyPair);

			// Printed only when subscribe returns normally; on failure the console gets
			// e.getMessage() and the log keeps the full stack trace.
			console.info("QuoteReqId: " + subscriptionId);
		} catch (Exception e) {
			LOGGER.error("failed to subscribe, currency pair: " + currencyPair, e);
			console.error("failed to subscribe, currency pair: " + currencyPair + ", detail: " + e.getMessage());
			return Boolean.FALSE;
		}

		return Boolean.TRUE;
	}

}
