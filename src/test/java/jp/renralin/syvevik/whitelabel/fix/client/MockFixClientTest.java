/*
 * Drives the mock FIX client through its text shell and checks both what it prints and what its
 * rate and order stores hold, against a server started in the same JVM. One server and one client
 * are started once for the class and shared by every test, so each test opens or closes the
 * server's market itself before relying on it. Asynchronous results are polled with await, whose
 * lambdas return null while the condition is unmet and a value once it holds, within 10 seconds.
 * The two helpers at the end wrap the common waits: one for a freshly stored rate, one for the
 * newest order reaching a status.
 */
package jp.renralin.syvevik.whitelabel.fix.client;

import static jp.renralin.syvevik.whitelabel.fix.FixApplications.await;
import static jp.renralin.syvevik.whitelabel.fix.FixApplications.shell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.ExecutionRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderStatus;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.core.trading.TradingManager;
import jp.renralin.syvevik.whitelabel.fix.FixApplications;
import jp.renralin.syvevik.whitelabel.fix.client.biz.BusinessMediator;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;
import jp.renralin.syvevik.whitelabel.fix.client.session.FixClientSession;
import jp.syvevik.adv.common.application.util.DefaultApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's store and shell, the client and the server started from their XML.
 */
public class MockFixClientTest {

	private static final CurrencyPair USD_JPY = CurrencyPair.valueOf("USD/JPY");
	/**
	 * Session ids used both to look sessions up on the mediator and to match rows in the shell's
	 * listings; quote subscriptions are listed under the pricing one.
	 */
	private static final String PRICING = "FIX.4.4:CLIENT->EMCOMPRICES";
	private static final String TRADING = "FIX.4.4:CLIENT->EMCOMTRADES";

	/**
	 * Static so the single server and client started before the class serve every test.
	 */
	private static DefaultApplication server;
	private static DefaultApplication client;
	private static TradingManager tradingManager;
	private static BusinessMediator mediator;

	@BeforeClass
	public static void startServerAndClient() throws Exception {
		// The server starts first and stops last, the reverse of the client.
		server = FixApplications.start(FixApplications.SERVER_XML);
		client = FixApplications.startClient();
		// The server's trading manager lets tests open or close the market directly instead of
		// waiting for a scheduled job.
		tradingManager = (TradingManager) server.getContext().getBean("tradingManager");
		mediator = (BusinessMediator) client.getContext().getBean("businessMediator");
	}

	@AfterClass
	public static void stopServerAndClient() throws Exception {
		FixApplications.stop(client);
		FixApplications.stop(server);
	}

	@Test
	public void quotesAndOrdersAreStored() throws Exception {
		// The rate is one stored after this subscription was sent, so its best ask must match what
		// the store returns for the same id.
		Rate rate = subscribeAndAwaitStoredRate();
		assertEquals(rate.getAskLadders().get(0).getPrice(), mediator.getClientRateService().findRate(rate.getRateId()).getAskLadders().get(0).getPrice());

		shell("buy -c USD/JPY -p " + rate.getAskLadders().get(0).getPrice() + " -a 20000 -r " + rate.getRateId());
		ClientOrder order = awaitLatestOrder(OrderStatus.FILLED);
		assertEquals(rate.getRateId(), order.getOrderPriceId());
		// compareTo rather than equals, because BigDecimal equals also compares scale: 150.1 and
		// 150.100 differ by equals but compare as 0.
		assertEquals(0, rate.getAskLadders().get(0).getPrice().compareTo(order.getExecutionPrice()));
		assertTrue(order.getOrderId().contains("ORDER"));
	}

	@Test
	public void listSessionShowsBothSessionsLoggedOnWithTheStatusTheServerSent() throws Exception {
		String printed = shell("list-session");
		// For each session the row must show its id, two non-blank columns, Y for logged on and
		// the status name the client holds; (?s) lets .* run across the lines of the whole output.
		for (String id : new String[] {PRICING, TRADING}) {
			String status = ((FixClientSession) mediator.getSession(id)).getTradingSessionStatus().name();
			assertTrue(printed, printed.matches("(?s).*" + id + " +\\S+ \\S+ +Y +" + status + ".*"));
		}
	}

	@Test
	public void subscribePrintsTheQuoteReqIdAndRatesArrive() throws Exception {
		tradingManager.openMarket();
		// Counted before subscribing, so the await below needs at least one rate stored after the
		// subscription.
		int stored = mediator.getClientRateService().findRates(USD_JPY, 1000).size();
		// Two commands in one call, their output joined; the second names an unknown pair and only
		// prints an error.
		String printed = shell("subscribe -c USD/JPY", "subscribe -c XXX/YYY");
		assertTrue(printed, printed.matches("(?s).*QuoteReqId: \\d{14}QR\\d+.*"));
		assertTrue(printed, printed.contains("invalid currency pair: XXX/YYY"));
		await(() -> mediator.getClientRateService().findRates(USD_JPY, 1000).size() > stored ? Boolean.TRUE : null, 10000L);
	}

	@Test
	public void listSubscriptionShowsTheRejectReasonWhereTheServerRefused() throws Exception {
		// With the market closed the server refuses the subscription, and the listing then shows
		// reason OTHER for that request id.
		tradingManager.closeMarket();
		// Keeps only the token after "QuoteReqId: " from the printed output.
		String quoteReqId = shell("subscribe -c EUR/USD").replaceAll("(?s).*QuoteReqId: (\\S+).*", "$1");
		// The listing is re-read inside await because the refusal arrives asynchronously.
		await(() -> shell("list-subscription").matches("(?s).*" + PRICING + " +EUR/USD +" + quoteReqId + " +OTHER.*") ? Boolean.TRUE : null, 10000L);

		tradingManager.openMarket();
		String next = shell("subscribe -c EUR/USD").replaceAll("(?s).*QuoteReqId: (\\S+).*", "$1");
		String printed = shell("list-subscription");
		// An accepted subscription shows "-" in the reason column, and the refused one for the
		// same pair no longer appears.
		assertTrue(printed, printed.matches("(?s).*" + PRICING + " +EUR/USD +" + next + " +- .*"));
		assertFalse(printed, printed.contains(quoteReqId));
	}

	@Test
	public void searchRateListsTheStoredRatesNewestFirst() throws Exception {
		subscribeAndAwaitStoredRate();
		// Read straight from the store, this gives the expected newest-first order of the first
		// two rows printed.
		List<Rate> rates = mediator.getClientRateService().findRates(USD_JPY, 2);
		String printed = shell("search-rate -c USD/JPY -l 2", "search-rate -c USD/JPY -t '2000-01-01 00:00:00' -l 1",
				"search-rate -c USD/JPY -t yesterday");
		// Expected output: a header with RateId, the two newest ids in store order, then the
		// prompt before the second command, whose single row is again the newest rate because a
		// start time far in the past excludes nothing.
		assertTrue(printed, printed.matches("(?s).*RateId.*\n" + rates.get(0).getRateId() + " .*\n" + rates.get(1).getRateId() + " .*\n"
				+ "mock-fix-client> .*\n" + rates.get(0).getRateId() + " .*"));
		assertTrue(printed, printed.contains("invalid rate time: yesterday"));
	}

	@Test
	public void buyAndSellEndFilledFailedOrRejected() throws Exception {
		Rate rate = subscribeAndAwaitStoredRate();
		// Selling at the best bid with 0.01 slippage fills at exactly that bid.
		shell("sell -c USD/JPY -p " + rate.getBidLadders().get(0).getPrice() + " -a 10000 -s 0.01 -r " + rate.getRateId());
		assertEquals(0, rate.getBidLadders().get(0).getPrice().compareTo(awaitLatestOrder(OrderStatus.FILLED).getExecutionPrice()));

		// A price of 1, far from the quote, makes the server fail the order with INVALID_RATE
		// rather than reject it.
		shell("buy -c USD/JPY -p 1 -a 10000 -r " + rate.getRateId());
		assertEquals(ExecutionRejectReason.INVALID_RATE, awaitLatestOrder(OrderStatus.FAILED).getExecutionRejectReason());

		// A fractional amount such as 10000.5 ends the order as REJECTED, not FAILED.
		shell("sell -c USD/JPY -p 1 -a 10000.5 -r " + rate.getRateId());
		awaitLatestOrder(OrderStatus.REJECTED);

		// Input errors caught by the shell itself: a non-numeric price, a non-numeric slippage,
		// and a buy with no -r option.
		String printed = shell("buy -c USD/JPY -p x -a 10000 -r id", "sell -c USD/JPY -p 1 -a 10000 -s y -r id", "buy -c USD/JPY -p 1 -a 1");
		assertTrue(printed, printed.contains("invalid price: x"));
		assertTrue(printed, printed.contains("invalid slippage: y"));
		assertTrue(printed, printed.contains("missing option: -r"));
	}

	@Test
	public void searchOrderShowsTheStatusReasonsAndExecutionPrice() throws Exception {
		// With the market closed the order fails with TRADE_CONSTRAINT, whatever its rate id.
		tradingManager.closeMarket();
		shell("buy -c USD/JPY -p 150 -a 10000 -r some-rate");
		ClientOrder order = awaitLatestOrder(OrderStatus.FAILED);
		String printed = shell("search-order -c USD/JPY -l 1");
		assertTrue(printed, printed.matches("(?s).*\n" + order.getClientOrderId() + " +" + order.getOrderId()
				+ " .* FAILED +- +USD/JPY BUY +10000.0 +150.0 +- +TRADE_CONSTRAINT +- .*"));
	}

	@Test
	public void logoutSessionLogsThatSessionOut() throws Exception {
		// The first id names no session and only prints an error; the second logs out the trading
		// session.
		String printed = shell("logout-session -s FIX.4.4:CLIENT->NOBODY", "logout-session -s " + TRADING);
		assertTrue(printed, printed.contains("invalid session id: FIX.4.4:CLIENT->NOBODY"));
		// Returns TRUE once the trading session is no longer logged on.
		await(() -> mediator.getSession(TRADING).getSession().isLoggedOn() ? null : Boolean.TRUE, 10000L);
		assertTrue(mediator.getSession(PRICING).getSession().isLoggedOn());
		// Waits for the client to log back on so later tests again find both sessions logged on.
		FixApplications.awaitLoggedOn(client);
	}

	private static Rate subscribeAndAwaitStoredRate() throws Exception {
		tradingManager.openMarket();
		mediator.subscribe(mediator.generateQuoteRequestId(), USD_JPY);
		// Taken after subscribing, so rates stored by earlier tests, older than this moment, are
		// not returned.
		long since = System.currentTimeMillis();
		return await(() -> {
			List<Rate> rates = mediator.getClientRateService().findRates(USD_JPY, 1);
			// An empty store or a newest rate older than since keeps the wait going.
			return rates.isEmpty() || rates.get(0).getRateTime().getTime() < since ? null : rates.get(0);
		}, 10000L);
	}

	private static ClientOrder awaitLatestOrder(OrderStatus status) throws Exception {
		return await(() -> {
			// Only the single newest order is examined, so the order just placed must be the
			// latest one stored.
			ClientOrder order = mediator.getClientOrderService().findOrders(null, 1).get(0);
			return order.getOrderStatus() == status ? order : null;
		}, 10000L);
	}
}
