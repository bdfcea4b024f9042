/*
 * Drives MockTradingManager against a MockPricingManager. Each test publishes RATE events through
 * the pricing manager's event manager, builds a customer order naming one of those rate ids, calls
 * fill, and reads back the reject reason. The helpers fix the pair to USD/JPY with one ladder per
 * side from zero to 1,000,000. fill also asserts the status is FILLED exactly when no reject
 * reason is set.
 */
package jp.renralin.syvevik.whitelabel.core.trading.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Date;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.ExecutionPriceType;
import jp.renralin.syvevik.whitelabel.core.glossary.ExecutionRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderStatus;
import jp.renralin.syvevik.whitelabel.core.glossary.TradingSide;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEvent;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEventType;
import jp.renralin.syvevik.whitelabel.core.pricing.impl.DefaultRate;
import jp.renralin.syvevik.whitelabel.core.pricing.impl.MockPricingManager;
import jp.renralin.syvevik.whitelabel.core.trading.CustomerOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules by which the server fills an order against the rates it published.
 */
public class MockTradingManagerTest {

	private static final CurrencyPair USD_JPY = CurrencyPair.valueOf("USD/JPY");

	private final MockPricingManager pricingManager = new MockPricingManager();
	private final MockTradingManager tradingManager = new MockTradingManager();

	@Before
	public void start() throws Exception {
		// The pricing manager starts first. The trading manager is then wired to it, started, and
		// its market opened, so orders can fill.
		pricingManager.start();
		tradingManager.setPricingManager(pricingManager);
		tradingManager.setExecutionPriceType(ExecutionPriceType.ORDER_PRICE);
		tradingManager.start();
		tradingManager.openMarket();
	}

	@After
	public void stop() throws Exception {
		tradingManager.stop(1000L);
		pricingManager.stop(1000L);
	}

	@Test
	public void orderFillsOnlyOnAKeptFreshRateWithItsPriceAndWholeLots() {
		// Stamped 15,001 ms in the past, so it is refused as INVALID_RATE even though it was just
		// published; freshness goes by rate time.
		publish("old", 150.00, 149.99, System.currentTimeMillis() - 15001L);
		assertEquals(ExecutionRejectReason.INVALID_RATE, fill(TradingSide.BUY, "150.00", "10000", null, "old"));
		// Publishes r0 to r5 with asks 150 to 155 and bids 149.99 to 154.99.
		for (int i = 0; i < 6; i++) {
			publish("r" + i, 150.00 + i, 149.99 + i, System.currentTimeMillis());
		}
		// r0 is now the sixth newest and is refused, while r1 as the fifth still fills, so five
		// rates per pair are looked up.
		assertEquals(ExecutionRejectReason.INVALID_RATE, fill(TradingSide.BUY, "150.00", "10000", null, "r0"));
		// With ORDER_PRICE, a buy at r1's ask of 151.00 fills.
		assertNull(fill(TradingSide.BUY, "151.00", "10000", null, "r1"));
		assertNull(fill(TradingSide.SELL, "151.99", "30000", null, "r2"));
		// 151.00 is not r2's bid of 151.99, and the mismatch is reported as INVALID_RATE rather
		// than INVALID_PRICE.
		assertEquals(ExecutionRejectReason.INVALID_RATE, fill(TradingSide.SELL, "151.00", "10000", null, "r2"));
		// Amounts are refused when fractional, when zero, or when above the ladders' upper bound
		// of 1,000,000.
		assertEquals(ExecutionRejectReason.INVALID_AMOUNT, fill(TradingSide.BUY, "155.00", "10000.5", null, "r5"));
		assertEquals(ExecutionRejectReason.INVALID_AMOUNT, fill(TradingSide.BUY, "155.00", "0", null, "r5"));
		assertEquals(ExecutionRejectReason.INVALID_AMOUNT, fill(TradingSide.BUY, "155.00", "1010000", null, "r5"));
		// A zero price with a valid amount is refused as INVALID_PRICE.
		assertEquals(ExecutionRejectReason.INVALID_PRICE, fill(TradingSide.BUY, "0", "10000", null, "r5"));
	}

	@Test
	public void latestPriceTypesFillWithinTheSlippageOfTheLatestRate() {
		publish("quoted", 150.00, 149.90, System.currentTimeMillis());
		// The latest rate sits 0.04 from the quoted one on each side: ask 150.04 against 150.00,
		// and bid 149.86 against 149.90.
		publish("latest", 150.04, 149.86, System.currentTimeMillis());

		tradingManager.setExecutionPriceType(ExecutionPriceType.LATEST_PRICE);
		// With LATEST_PRICE, a buy at 150.00 against the latest ask of 150.04 differs by 0.04,
		// which is beyond a slippage of 0.03.
		assertEquals(ExecutionRejectReason.INVALID_PRICE, fill(TradingSide.BUY, "150.00", "10000", "0.03", "quoted"));
		// A slippage of 0.05 covers the 0.04 gap, so the same buy fills.
		assertNull(fill(TradingSide.BUY, "150.00", "10000", "0.05", "quoted"));
		// Null slippage allows no gap, so the sell at 149.90 against the latest bid of 149.86 is
		// refused.
		assertEquals(ExecutionRejectReason.INVALID_PRICE, fill(TradingSide.SELL, "149.90", "10000", null, "quoted"));

		CustomerOrder sell = order(TradingSide.SELL, "149.90", "10000", "0.05", "quoted");
		tradingManager.fill(sell);
		// The sell fills at the latest bid of 149.86, not at its own order price.
		assertEquals(0, new BigDecimal("149.86").compareTo(sell.getExecutionPrice()));
		tradingManager.setExecutionPriceType(ExecutionPriceType.CUSTOMER_UNFAVORABLE_PRICE);
		tradingManager.fill(sell);
		// CUSTOMER_UNFAVORABLE_PRICE takes the lower of 149.90 and 149.86 for a sell.
		assertEquals(0, new BigDecimal("149.86").compareTo(sell.getExecutionPrice()));
		CustomerOrder buy = order(TradingSide.BUY, "150.00", "10000", "0.05", "quoted");
		tradingManager.fill(buy);
		// For a buy it takes the higher of 150.00 and 150.04.
		assertEquals(0, new BigDecimal("150.04").compareTo(buy.getExecutionPrice()));
	}

	@Test
	public void closedMarketFailsEveryOrder() {
		publish("rate", 150.00, 149.99, System.currentTimeMillis());
		tradingManager.closeMarket();
		assertEquals(ExecutionRejectReason.TRADE_CONSTRAINT, fill(TradingSide.BUY, "150.00", "10000", null, "rate"));
	}

	private void publish(String rateId, double ask, double bid, long time) {
		DefaultRate rate = new DefaultRate(rateId, USD_JPY);
		// Rate time is passed in so a test can backdate a rate.
		rate.setRateTime(new Date(time));
		rate.setTradable(true);
		BigDecimal upper = new BigDecimal("1000000");
		rate.addAskLadder(new DefaultRate.DefaultLadder(true, BigDecimal.valueOf(ask), BigDecimal.ZERO, upper));
		rate.addBidLadder(new DefaultRate.DefaultLadder(true, BigDecimal.valueOf(bid), BigDecimal.ZERO, upper));
		pricingManager.getEventManager().publish(new PricingEvent(PricingEventType.RATE, rate));
	}

	private ExecutionRejectReason fill(TradingSide side, String price, String amount, String slippage, String rateId) {
		CustomerOrder order = order(side, price, amount, slippage, rateId);
		tradingManager.fill(order);
		// Status must be FILLED with no reason, or FAILED with one.
		assertEquals(order.getExecutionRejectReason() == null ? OrderStatus.FILLED : OrderStatus.FAILED, order.getOrderStatus());
		return order.getExecutionRejectReason();
	}

	private static CustomerOrder order(TradingSide side, String price, String amount, String slippage, String rateId) {
		CustomerOrder order = new CustomerOrder();
		order.setSide(side);
		order.setCurrencyPair(USD_JPY);
		order.setOrderPrice(new BigDecimal(price));
		order.setOrderAmount(new BigDecimal(amount));
		// Null slippage stays null instead of becoming zero.
		order.setSlippage(slippage == null ? null : new BigDecimal(slippage));
		// The order price id is the rate id the order was quoted on.
		order.setOrderPriceId(rateId);
		return order;
	}
}
