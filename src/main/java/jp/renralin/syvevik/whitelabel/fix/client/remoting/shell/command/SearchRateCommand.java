/*
 * Lists rates for one currency pair, with an optional rate time and a limit that defaults to 10.
 * It follows the same validation and search selection as the order search, through the mediator's
 * rate service. Each rate becomes a row with its id, time, pair and tradable flag, plus the price
 * and upper amount of the first ask and bid ladder entries. The rows are rendered through
 * search-rate.ftl.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.shell.command;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.syvevik.adv.common.application.shell.Command;
import jp.syvevik.adv.common.application.shell.Console;
import jp.syvevik.adv.common.application.shell.Option;
import jp.syvevik.adv.common.application.shell.option.Options;
import jp.syvevik.adv.common.utils.date.DateTimeUtils;

public class SearchRateCommand extends AbstractFixClientCommand {

	private static final long serialVersionUID = -4640655693733967712L;

	public static final String DEFAULT_COMMAND_NAME = "search-rate";

	public static final Option OPTION_CURRENCY_PAIR = Options.create("c", "currency pair", true, true);
	public static final Option OPTION_RATE_TIME = Options.create("t", "rate time, yyyy-MM-dd HH:mm:ss", true, false);
	public static final Option OPTION_LIMIT = Options.create("l", "limit, default 10", true, false);

	public SearchRateCommand() {
		this(DEFAULT_COMMAND_NAME);
	}

	public SearchRateCommand(String name) {
		super(name);

		super.addOption(OPTION_CURRENCY_PAIR);
		super.addOption(OPTION_RATE_TIME);
		super.addOption(OPTION_LIMIT);

		templateName = "search-rate.ftl";
	}

	@Override
	public Object execute(Console console, Command.Parameters parameters) throws Exception {

		// A missing or unknown pair is reported and the command returns FALSE before any search.
		String ccy = parameters.getOption(OPTION_CURRENCY_PAIR.getName());
		if (!CurrencyPair.isValid(ccy)) {
			console.error(new StringBuilder("invalid currency pair: ").append(ccy).toString());
			return Boolean.FALSE;
		}
		CurrencyPair currencyPair = CurrencyPair.valueOf(ccy);

		Date rateTime = null;
		// An absent -t leaves rateTime null. A value not in yyyy-MM-dd HH:mm:ss format ends the
		// command with FALSE.
		String strRateTime = parameters.getOption(OPTION_RATE_TIME.getName());
		if (strRateTime != null) {
			try {
				rateTime = DateTimeUtils.parse(strRateTime, "yyyy-MM-dd HH:mm:ss");
			} catch (Exception e) {
				console.error(new StringBuilder("invalid rate time: ").append(strRateTime).toString());
				return Boolean.FALSE;
			}
		}

		int limit = parameters.getOptionAsInteger(OPTION_LIMIT.getName(), 10);

		List<Rate> rates = null;
		// Both findRates overloads get the same pair and limit; only the time-bounded one receives
		// rateTime.
		if (rateTime != null) {
			rates = getBusinessMediator().getClientRateService().findRates(currencyPair, rateTime, limit);
		} else {
			rates = getBusinessMediator().getClientRateService().findRates(currencyPair, limit);
		}

		// Widths follow title order. The id column holds up to 36 characters before abbreviating.
		// A 9-wide price keeps 110.12345 whole but shows 110.123456 as "110.12...".
		int[] length = new int[] {36, 23, 7, 8, 9, 10, 9, 10};
		List<String> title = new ArrayList<>();
		title.add(pad("RateId", length[0]));
		title.add(pad("RateTime", length[1]));
		title.add(pad("Ccy", length[2]));
		title.add(pad("Tradable", length[3]));
		title.add(pad("A-Price", length[4]));
		title.add(pad("A-Upper", length[5]));
		title.add(pad("B-Price", length[6]));
		title.add(pad("B-Upper", length[7]));

		List<List<String>> contents = new ArrayList<>();
		for (Rate rate : rates) {

			List<String> content = new ArrayList<>();
			content.add(pad(rate.getRateId(), length[0]));
			content.add(pad(DateTimeUtils.format(rate.getRateTime(), "yyyy-MM-dd HH:mm:ss.SSS"), length[1]));
			content.add(pad(rate.getCurrencyPair().toString(), length[2]));
			content.add(pad(rate.isTradable() ? "Y" : "N", length[3]));
			// Only entry 0 of each ladder is shown. Every returned rate must have at least one ask
			// and one bid entry, or get(0) throws IndexOutOfBoundsException and the command ends
			// with it.
			content.add(pad(rate.getAskLadders().get(0).getPrice().toPlainString(), length[4]));
			content.add(pad(rate.getAskLadders().get(0).getUpperAmount().toPlainString(), length[5]));
			content.add(pad(rate.getBidLadders().get(0).getPrice().toPlainString(), length[6]));
			content.add(pad(rate.getBidLadders().get(0).getUpperAmount().toPlainString(), length[7]));

			contents.add(content);
		}

		// The keys match the other table commands, so a template written for one model layout can
		// read "title" and "contents" the same way.
		Map<String, Object> model = new HashMap<>();
		model.put("title", title);
		model.put("contents", contents);

		console.write(super.evaluate(model));

		return Boolean.TRUE;
	}



}
