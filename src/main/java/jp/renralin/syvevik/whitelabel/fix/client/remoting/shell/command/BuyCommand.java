/*
 * Places a buy order from the shell. It reads the currency pair, price, amount, optional slippage
 * and rate id from the options. The first value that fails its check is reported as an error line,
 * and the command returns Boolean.FALSE. Otherwise it builds a ClientOrder and hands it to the
 * business mediator's placeOrder. TRUE means only that building and placing the order threw
 * nothing; any exception is logged and shown on the console, and the result is FALSE.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.shell.command;

import java.math.BigDecimal;
import java.util.Date;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.TradingSide;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;
import jp.syvevik.adv.common.application.shell.Command;
import jp.syvevik.adv.common.application.shell.Console;
import jp.syvevik.adv.common.application.shell.Option;
import jp.syvevik.adv.common.application.shell.option.Options;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuyCommand extends AbstractFixClientCommand {

	private static final Logger LOGGER = LoggerFactory.getLogger(BuyCommand.class);
	private static final long serialVersionUID = 8832310796359378180L;

	public static final String DEFAULT_COMMAND_NAME = "buy";

	public static final Option OPTION_CURRENCY_PAIR = Options.create("c", "currency pair", true, true);
	public static final Option OPTION_PRICE = Options.create("p", "price", true, true);
	public static final Option OPTION_AMOUNT = Options.create("a", "amount", true, true);
	/**
	 * Slippage differs from the other options only in its last flag, and execute treats it as
	 * optional by checking hasOption first.
	 */
	public static final Option OPTION_SLIPPAGE = Options.create("s", "slippage", true, false);
	public static final Option OPTION_ORDER_PRICE_ID = Options.create("r", "rate id", true, true);

	public BuyCommand() {
		this(DEFAULT_COMMAND_NAME);
	}

	public BuyCommand(String name) {
		super(name);
		super.addOption(OPTION_PRICE);
		super.addOption(OPTION_AMOUNT);
		super.addOption(OPTION_SLIPPAGE);
		super.addOption(OPTION_CURRENCY_PAIR);
		super.addOption(OPTION_ORDER_PRICE_ID);
	}

	@Override
	public Object execute(Console console, Command.Parameters parameters) throws Exception {

		String c = parameters.getOption(OPTION_CURRENCY_PAIR.getName());
		// isValid is checked before valueOf, so an unknown pair is reported on the console instead
		// of reaching valueOf.
		if (!CurrencyPair.isValid(c)) {
			console.error(new StringBuilder("invalid currency pair: ").append(c).toString());
			return Boolean.FALSE;
		}
		CurrencyPair currencyPair = CurrencyPair.valueOf(c);

		// With a null default, any null result stops the command. The raw option text is echoed so
		// the user sees what was typed.
		BigDecimal orderPrice = parameters.getOptionAsDecimal(OPTION_PRICE.getName(), null);
		if (orderPrice == null) {
			console.error(new StringBuilder("invalid price: ").append(parameters.getOption(OPTION_PRICE.getName())).toString());
			return Boolean.FALSE;
		}

		BigDecimal orderAmount = parameters.getOptionAsDecimal(OPTION_AMOUNT.getName(), null);
		if (orderAmount == null) {
			console.error(new StringBuilder("invalid amount: ").append(parameters.getOption(OPTION_AMOUNT.getName())).toString());
			return Boolean.FALSE;
		}

		// Slippage stays null when the option is absent, so an order may carry no slippage. Only a
		// supplied value that yields null is an error.
		BigDecimal slippage = null;
		if (parameters.hasOption(OPTION_SLIPPAGE.getName())) {
			slippage = parameters.getOptionAsDecimal(OPTION_SLIPPAGE.getName(), null);
			if (slippage == null) {
				console.error(new StringBuilder("invalid slippage: ").append(parameters.getOption(OPTION_SLIPPAGE.getName())).toString());
				return Boolean.FALSE;
			}
		}

		// The rate id is passed to the order as given, with no check here.
		String orderPriceId = parameters.getOption(OPTION_ORDER_PRICE_ID.getName());

		try {
			ClientOrder order = new ClientOrder();
			// The user never supplies the client order id; the mediator generates it. Every order
			// from this command uses the fixed account "MOCK", and its order time is the local
			// clock at submission.
			order.setClientOrderId(getBusinessMediator().generateClientOrderId());
			order.setAccount("MOCK");
			order.setOrderTime(new Date());
			order.setSide(TradingSide.BUY);
			order.setSlippage(slippage);
			order.setOrderPrice(orderPrice);
			order.setOrderAmount(orderAmount);
			order.setOrderPriceId(orderPriceId);

			order.setCurrencyPair(currencyPair);

			// No return value of placeOrder is read. Failure is seen only as an exception, which
			// the catch below turns into FALSE.
			getBusinessMediator().placeOrder(order);

		} catch (Exception e) {
			LOGGER.error("failed to buy", e);
			console.error(new StringBuilder().append("failed to buy, detail: ").append(e.toString()).toString());
			return Boolean.FALSE;
		}


		return Boolean.TRUE;
	}

}
