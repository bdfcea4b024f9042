/*
 * Shell command that places a sell order from command-line options. execute reads the currency
 * pair, price, amount, optional slippage and rate id. It stops with FALSE and a console error at
 * the first invalid value. Otherwise it fills a ClientOrder with side SELL and hands it to the
 * business mediator inherited from AbstractFixClientCommand.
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

public class SellCommand extends AbstractFixClientCommand {

	private static final Logger LOGGER = LoggerFactory.getLogger(SellCommand.class);

	private static final long serialVersionUID = 8832310796359378180L;

	public static final String DEFAULT_COMMAND_NAME = "sell";

	public static final Option OPTION_CURRENCY_PAIR = Options.create("c", "currency pair", true, true);

	public static final Option OPTION_PRICE = Options.create("p", "price", true, true);
	
	public static final Option OPTION_AMOUNT = Options.create("a", "amount", true, true);
	
	/**
	 * Unlike the other four options, slippage is created with false as its last flag, and execute
	 * treats it as optional.
	 */
	public static final Option OPTION_SLIPPAGE = Options.create("s", "slippage", true, false);
	
	public static final Option OPTION_ORDER_PRICE_ID = Options.create("r", "rate id", true, true);

	public SellCommand() {
		this(DEFAULT_COMMAND_NAME);
	}

	public SellCommand(String name) {
		super(name);

		super.addOption(OPTION_PRICE);
		super.addOption(OPTION_AMOUNT);
		super.addOption(OPTION_SLIPPAGE);
		super.addOption(OPTION_CURRENCY_PAIR);
		super.addOption(OPTION_ORDER_PRICE_ID);
	}

	@Override
	public Object execute(Console console, Command.Parameters parameters) throws Exception {
		// 通貨ペア
		String c = parameters.getOption(OPTION_CURRENCY_PAIR.getName());
		// The pair is checked with isValid before valueOf, so a rejected value is reported on the
		// console and returns FALSE instead of reaching valueOf.
		if (!CurrencyPair.isValid(c)) {
			console.error("invalid currency pair: " + c);
			return Boolean.FALSE;
		}
		CurrencyPair currencyPair = CurrencyPair.valueOf(c);
		
		// 価格
		BigDecimal orderPrice = parameters.getOptionAsDecimal(OPTION_PRICE.getName(), null);
		// null is the default passed to getOptionAsDecimal, so a null result aborts the command;
		// the raw option text is echoed so the user sees what was typed.
		if (orderPrice == null) {
			console.error("invalid price: " + parameters.getOption(OPTION_PRICE.getName()));
			return Boolean.FALSE;
		}

		// 量
		BigDecimal orderAmount = parameters.getOptionAsDecimal(OPTION_AMOUNT.getName(), null);
		if (orderAmount == null) {
			console.error("invalid amount: " + parameters.getOption(OPTION_AMOUNT.getName()));
			return Boolean.FALSE;
		}

		// スリッページ (任意)
		BigDecimal slippage = null;
		// Slippage is parsed only when the option is present. When it is absent it stays null, and
		// setSlippage receives null. A present value that yields null is an error.
		if (parameters.hasOption(OPTION_SLIPPAGE.getName()))
		{
			slippage = parameters.getOptionAsDecimal(OPTION_SLIPPAGE.getName(), null);
			if (slippage == null) {
				console.error("invalid slippage: " + parameters.getOption(OPTION_SLIPPAGE.getName()));
				return Boolean.FALSE;
			}			
		}

		// 注文単価ID
		String orderPriceId = parameters.getOption(OPTION_ORDER_PRICE_ID.getName());

		
		// place order
		try {
			ClientOrder order = new ClientOrder();
			// Each order gets a new id from the mediator, and the account below is set to the same
			// fixed literal for every order.
			order.setClientOrderId(getBusinessMediator().generateClientOrderId());
			order.setAccount("MOCK");
			order.setOrderTime(new Date());
			order.setSide(TradingSide.SELL);
			order.setSlippage(slippage);
			order.setOrderPrice(orderPrice);
			order.setOrderAmount(orderAmount);
			order.setOrderPriceId(orderPriceId);
			order.setCurrencyPair(currencyPair);

			getBusinessMediator().placeOrder(order);
		} catch (Exception e) {
			// Any exception from id generation, order building or placeOrder lands here. The stack
			// trace goes to the log, and the console shows e.toString(), which includes the
			// exception class name.
			LOGGER.error("failed to sell", e);
			console.error("failed to sell, detail: " + e.toString());
			return Boolean.FALSE;
		}

		// TRUE means the order was placed, not that it was accepted.
		return Boolean.TRUE;
	}

}
