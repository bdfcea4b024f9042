/*
 * Lists client orders for one currency pair. The pair is required, the order time is optional, and
 * the limit defaults to 10. Invalid input is reported and the command returns Boolean.FALSE before
 * any search runs. The order service is called through the business mediator, using the
 * time-bounded search only when a time was given. Each order becomes a 12-column row fitted by
 * pad. The rows are rendered through the search-order.ftl template under "title" and "contents".
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.shell.command;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;
import jp.syvevik.adv.common.application.shell.Command;
import jp.syvevik.adv.common.application.shell.Console;
import jp.syvevik.adv.common.application.shell.Option;
import jp.syvevik.adv.common.application.shell.option.Options;
import jp.syvevik.adv.common.utils.date.DateTimeUtils;

public class SearchOrderCommand extends AbstractFixClientCommand {

	private static final long serialVersionUID = -4640655693733967712L;

	public static final String DEFAULT_COMMAND_NAME = "search-order";

	public static final Option OPTION_CURRENCY_PAIR = Options.create("c", "currency pair", true, true);
	/**
	 * Input uses seconds precision, while the table prints order times with milliseconds.
	 */
	public static final Option OPTION_ORDER_TIME = Options.create("t", "order time, yyyy-MM-dd HH:mm:ss", true, false);
	public static final Option OPTION_LIMIT = Options.create("l", "limit, default 10", true, false);

	public SearchOrderCommand() {
		this(DEFAULT_COMMAND_NAME);
	}

	public SearchOrderCommand(String name) {
		super(name);

		super.addOption(OPTION_CURRENCY_PAIR);
		super.addOption(OPTION_ORDER_TIME);
		super.addOption(OPTION_LIMIT);

		templateName = "search-order.ftl";
	}

	@Override
	public Object execute(Console console, Command.Parameters parameters) throws Exception {

		String ccy = parameters.getOption(OPTION_CURRENCY_PAIR.getName());
		if (!CurrencyPair.isValid(ccy)) {
			console.error(new StringBuilder("invalid currency pair: ").append(ccy).toString());
			return Boolean.FALSE;
		}
		CurrencyPair currencyPair = CurrencyPair.valueOf(ccy);

		// An absent -t leaves orderTime null and selects the search without a time. A value given
		// in any other format ends the command here.
		Date orderTime = null;
		String strOrderTime = parameters.getOption(OPTION_ORDER_TIME.getName());
		if (strOrderTime != null) {
			try {
				orderTime = DateTimeUtils.parse(strOrderTime, "yyyy-MM-dd HH:mm:ss");
			} catch (Exception e) {
				console.error(new StringBuilder("invalid order time: ").append(strOrderTime).toString());
				return Boolean.FALSE;
			}
		}

		// 10 is used when -l is absent, as the option text states.
		int limit = parameters.getOptionAsInteger(OPTION_LIMIT.getName(), 10);

		List<ClientOrder> orders = null;
		// Both overloads receive the same pair and limit; they differ only in whether orderTime is
		// passed.
		if (orderTime != null) {
			orders = getBusinessMediator().getClientOrderService().findOrders(currencyPair, orderTime, limit);
		} else {
			orders = getBusinessMediator().getClientOrderService().findOrders(currencyPair, limit);
		}

		// Widths follow title order. Columns narrower than their values cut them. An 8-wide Amount
		// column shows 1000000.00 as "10000...", and a status name longer than 6 characters keeps
		// its first 3 characters plus "...". Width 23 fits the full timestamp.
		int[] length = new int[] {18, 21, 23, 6, 18, 7, 4, 8, 8, 8, 18, 15};
		List<String> title = new ArrayList<>();
		title.add(pad("ClientOrderID", length[0]));
		title.add(pad("OrderID", length[1]));
		title.add(pad("OrderTime", length[2]));
		title.add(pad("Status", length[3]));
		title.add(pad("OrderReject", length[4]));
		title.add(pad("Ccy", length[5]));
		title.add(pad("Side", length[6]));
		title.add(pad("Amount", length[7]));
		title.add(pad("Price", length[8]));
		title.add(pad("Slippage", length[9]));
		title.add(pad("ExecutionReject", length[10]));
		title.add(pad("ExecutionPrice", length[11]));

		List<List<String>> contents = new ArrayList<>();
		for (ClientOrder order : orders) {

			List<String> content = new ArrayList<>();
			content.add(pad(order.getClientOrderId(), length[0]));
			content.add(pad(order.getOrderId(), length[1]));
			content.add(pad(DateTimeUtils.format(order.getOrderTime(), "yyyy-MM-dd HH:mm:ss.SSS"), length[2]));
			// Optional fields show "-" when null. Status, reject reasons, slippage and execution
			// price are the only ones checked this way.
			content.add(pad(order.getOrderStatus() == null ? "-" : order.getOrderStatus().name(), length[3]));
			content.add(pad(order.getOrderRejectReason() == null ? "-" : order.getOrderRejectReason().name(), length[4]));
			content.add(pad(order.getCurrencyPair().toString(), length[5]));
			content.add(pad(order.getSide().name(), length[6]));
			// Amount, price, side, currency pair and order time are used without a null check, so
			// each returned order must have them. toPlainString avoids exponent forms such as
			// 1E+6.
			content.add(pad(order.getOrderAmount().toPlainString(), length[7]));
			content.add(pad(order.getOrderPrice().toPlainString(), length[8]));
			content.add(pad(order.getSlippage() == null ? "-" : order.getSlippage().toPlainString(), length[9]));
			content.add(pad(order.getExecutionRejectReason() == null ? "-" : order.getExecutionRejectReason().name(), length[10]));
			content.add(pad(order.getExecutionPrice() == null ? "-" : order.getExecutionPrice().toPlainString(), length[11]));

			contents.add(content);
		}

		Map<String, Object> model = new HashMap<>();
		model.put("title", title);
		model.put("contents", contents);

		console.write(super.evaluate(model));

		return Boolean.TRUE;
	}



}
