/*
 * Checks the mock FIX server's behaviour as seen through the project's client in the same JVM:
 * rate publishing and caching, quote requests and their rejects, order acceptance, fills, failures
 * and rejects, and the jobs that open and close the market. Two listeners registered on the
 * client's mediator around each test feed its callbacks into per-test queues: rates into one,
 * quote reject reasons and copies of orders into events. Some tests bypass the mediator and send
 * raw QuickFIX/J messages with Session.sendToTarget, catching replies through a listener on the
 * client's FIX application. Waits are 10 s polls, so a missing reply comes back as null.
 */
package jp.renralin.syvevik.whitelabel.fix.server;

import static jp.renralin.syvevik.whitelabel.fix.FixApplications.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.ExecutionRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderStatus;
import jp.renralin.syvevik.whitelabel.core.glossary.QuoteRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.TradingSessionStatus;
import jp.renralin.syvevik.whitelabel.core.glossary.TradingSide;
import jp.renralin.syvevik.whitelabel.core.pricing.PricingManager;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.core.trading.impl.MockTradingManager;
import jp.renralin.syvevik.whitelabel.fix.FixApplications;
import jp.renralin.syvevik.whitelabel.fix.client.biz.BusinessMediator;
import jp.renralin.syvevik.whitelabel.fix.client.biz.pricing.SubscriptionListener;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.TradingListener;
import jp.renralin.syvevik.whitelabel.fix.client.session.FixClientSession;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.event.FixApplicationListenerAdaptor;
import jp.renralin.syvevik.whitelabel.fix.common.util.QuoteSubscription;
import jp.syvevik.adv.common.application.util.DefaultApplication;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;

import quickfix.FieldNotFound;
import quickfix.Message;
import quickfix.Session;
import quickfix.field.Account;
import quickfix.field.ClOrdID;
import quickfix.field.OrdRejReason;
import quickfix.field.OrdStatus;
import quickfix.field.OrdType;
import quickfix.field.OrderQty;
import quickfix.field.Price;
import quickfix.field.QuoteID;
import quickfix.field.QuoteReqID;
import quickfix.field.Side;
import quickfix.field.Symbol;
import quickfix.field.TransactTime;
import quickfix.fix44.ExecutionReport;
import quickfix.fix44.NewOrderSingle;
import quickfix.fix44.QuoteRequest;
import quickfix.fix44.QuoteRequestReject;

/**
 * The server's jobs, seen by the project's own client, both started from their XML.
 */
public class MockFixServerTest {

	private static final CurrencyPair USD_JPY = CurrencyPair.valueOf("USD/JPY");

	private static DefaultApplication server;
	private static DefaultApplication client;
	private static MockTradingManager tradingManager;
	private static BusinessMediator mediator;

	/**
	 * Every rate the subscription listener is told of, from any subscription.
	 */
	private final BlockingQueue<Rate> rates = new LinkedBlockingQueue<Rate>();
	/**
	 * Holds quote reject reasons, order copies and raw FIX replies in arrival order; helpers clear
	 * it before sending so a poll returns the reply to that send.
	 */
	private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
	private final Subscriptions subscriptions = new Subscriptions();
	private final Orders orders = new Orders();

	@BeforeClass
	public static void startServerAndClient() throws Exception {
		server = FixApplications.start(FixApplications.SERVER_XML);
		client = FixApplications.startClient();
		// Cast to the mock type for its rate cache, business date and settle date.
		tradingManager = (MockTradingManager) server.getContext().getBean("tradingManager");
		mediator = (BusinessMediator) client.getContext().getBean("businessMediator");
	}

	@AfterClass
	public static void stopServerAndClient() throws Exception {
		FixApplications.stop(client);
		FixApplications.stop(server);
	}

	@Before
	public void listen() {
		// Added per test and removed after, so one test's callbacks never reach another test's
		// queues.
		mediator.addSubscriptionListener(subscriptions);
		mediator.addTradingListener(orders);
	}

	@After
	public void stopListening() {
		mediator.removeSubscriptionListener(subscriptions);
		mediator.removeTradingListener(orders);
	}

	@Test
	public void pricingEnginesPublishRatesThatTheManagersCachesKeep() throws Exception {
		PricingManager pricingManager = (PricingManager) server.getContext().getBean("pricingManager");
		Rate first = await(() -> pricingManager.getLatestRate(USD_JPY), 10000L);
		assertNotNull(await(() -> pricingManager.getLatestRate(CurrencyPair.valueOf("EUR/USD")), 10000L));
		// Waits for a USD/JPY rate different from the first one seen.
		Rate next = await(() -> first.equals(pricingManager.getLatestRate(USD_JPY)) ? null : pricingManager.getLatestRate(USD_JPY), 10000L);

		List<Rate> kept = tradingManager.getRateCache().getAllRates(USD_JPY);
		// The cache keeps history newest first: the newer rate is at index 0 and the first one is
		// still held.
		assertEquals(next, kept.get(0));
		assertTrue(kept.contains(first));
		assertEquals(36, next.getRateId().length());
		Rate.Ladder ask = next.getAskLadders().get(0);
		assertEquals(3, ask.getPrice().scale());
		// Asks carry three decimal places and the best ask lies above the best bid.
		assertTrue(ask.getPrice().compareTo(next.getBidLadders().get(0).getPrice()) > 0);
	}

	@Test
	public void quoteRequestGetsAQuoteForEachNewRate() throws Exception {
		tradingManager.openMarket();
		Rate first = subscribeAndTakeRate();
		// A later quote from the same subscription, with its own rate id.
		Rate second = rates.poll(10, TimeUnit.SECONDS);

		assertNotEquals(first.getRateId(), second.getRateId());
		for (Rate rate : new Rate[] {first, second}) {
			assertEquals(USD_JPY, rate.getCurrencyPair());
			assertTrue(tradingManager.getRateCache().getAllRates(USD_JPY).contains(rate));
		}
	}

	@Test
	public void quoteRequestIsRejectedWhenTheMarketIsClosedOrTheSymbolUnknown() throws Exception {
		tradingManager.closeMarket();
		mediator.subscribe("closed-market", USD_JPY);
		// A closed market makes the server reject the request, which reaches onReject with reason
		// OTHER.
		assertEquals(QuoteRejectReason.OTHER, events.poll(10, TimeUnit.SECONDS));

		tradingManager.openMarket();
		FixApplication fixClient = (FixApplication) client.getContext().getBean("mockFixClient");
		FixApplicationListenerAdaptor replies = new FixApplicationListenerAdaptor() {
			@Override
			public void onFromAppMessage(FixApplication app, FixSession session, Message message) {
				try {
					// Only the reply to this request goes to events; messages without a QuoteReqID
					// throw FieldNotFound and are ignored.
					if (message.getString(QuoteReqID.FIELD).equals("unknown-symbol")) {
						events.add(message);
					}
				} catch (FieldNotFound e) {
					// not a reply to a quote request
				}
			}
		};
		fixClient.addListener(replies);
		QuoteRequest request = new QuoteRequest(new QuoteReqID("unknown-symbol"));
		QuoteRequest.NoRelatedSym group = new QuoteRequest.NoRelatedSym();
		group.set(new Symbol("XXX/YYY"));
		request.addGroup(group);
		// Sent directly on the CLIENT to EMCOMPRICES session rather than through the mediator.
		Session.sendToTarget(request, "CLIENT", "EMCOMPRICES");
		QuoteRequestReject reject = (QuoteRequestReject) events.poll(10, TimeUnit.SECONDS);
		fixClient.removeListener(replies);
		assertEquals("unknown-symbol", reject.getQuoteReqID().getValue());
		// The reject carries the enum's FIX value as an int.
		assertEquals(QuoteRejectReason.UNKNOWN_SYMBOL.getValue().intValue(), reject.getQuoteRequestRejectReason().getValue());
	}

	@Test
	public void orderOnAFreshRateIsAcceptedThenFilledAtItsPrice() throws Exception {
		tradingManager.openMarket();
		Rate rate = subscribeAndTakeRate();
		BigDecimal ask = rate.getAskLadders().get(0).getPrice();

		// The first report accepts the order as NEW with a server order id; the fill follows as a
		// second event.
		ClientOrder accepted = placeAndTake(TradingSide.BUY, ask, "30000", rate.getRateId());
		assertEquals(OrderStatus.NEW, accepted.getOrderStatus());
		assertNotNull(accepted.getOrderId());
		ClientOrder filled = (ClientOrder) events.poll(10, TimeUnit.SECONDS);
		assertEquals(OrderStatus.FILLED, filled.getOrderStatus());
		// Filled at exactly the quoted ask, dated with the manager's business date and the pair's
		// settle date.
		assertEquals(0, ask.compareTo(filled.getExecutionPrice()));
		assertEquals(tradingManager.getBusinessDate(), filled.getExecutionDate());
		assertEquals(tradingManager.getSettleDate(USD_JPY), filled.getSettleDate());
	}

	@Test
	public void orderFailsWithTheReasonWhenItCannotBeFilled() throws Exception {
		tradingManager.openMarket();
		Rate rate = subscribeAndTakeRate();
		BigDecimal bid = rate.getBidLadders().get(0).getPrice();

		// Each case fails after acceptance: an unknown rate id or a price 1 above the bid gives
		// INVALID_RATE, 25000 gives INVALID_AMOUNT where 10000 passes, and the closed market, set
		// last because the others need it open, gives TRADE_CONSTRAINT.
		assertEquals(ExecutionRejectReason.INVALID_RATE, fail(TradingSide.SELL, bid, "10000", "no-such-rate"));
		assertEquals(ExecutionRejectReason.INVALID_RATE, fail(TradingSide.SELL, bid.add(BigDecimal.ONE), "10000", rate.getRateId()));
		assertEquals(ExecutionRejectReason.INVALID_AMOUNT, fail(TradingSide.SELL, bid, "25000", rate.getRateId()));
		tradingManager.closeMarket();
		assertEquals(ExecutionRejectReason.TRADE_CONSTRAINT, fail(TradingSide.SELL, bid, "10000", rate.getRateId()));
	}

	@Test
	public void invalidOrderIsRejectedWithTheReason() throws Exception {
		// A negative amount is rejected as INCORRECT_QUANTITY in the first report, whatever the
		// rate id.
		ClientOrder rejected = placeAndTake(TradingSide.BUY, new BigDecimal("150.000"), "-10000", "any-rate");
		assertEquals(OrderStatus.REJECTED, rejected.getOrderStatus());
		assertEquals(OrderRejectReason.INCORRECT_QUANTITY, rejected.getOrderRejectReason());
	}

	@Test
	public void orderWithoutAnOptionalFieldStillGetsItsReports() throws Exception {
		tradingManager.openMarket();
		Rate rate = subscribeAndTakeRate();
		FixApplication fixClient = (FixApplication) client.getContext().getBean("mockFixClient");
		FixApplicationListenerAdaptor replies = new FixApplicationListenerAdaptor() {
			@Override
			public void onFromAppMessage(FixApplication app, FixSession session, Message message) {
				if (message instanceof ExecutionReport) {
					events.add(message);
				}
			}
		};
		fixClient.addListener(replies);
		try {
			// Without Account the order is still accepted and filled; without OrderQty it is
			// rejected as INCORRECT_QUANTITY, and without Price or QuoteID as OTHER.
			ExecutionReport accepted = sendOrderWithout(rate, Account.FIELD);
			assertEquals(OrdStatus.NEW, accepted.getOrdStatus().getValue());
			assertEquals(OrdStatus.FILLED, ((ExecutionReport) events.poll(10, TimeUnit.SECONDS)).getOrdStatus().getValue());
			assertEquals(OrdRejReason.INCORRECT_QUANTITY, sendOrderWithout(rate, OrderQty.FIELD).getOrdRejReason().getValue());
			assertEquals(OrdRejReason.OTHER, sendOrderWithout(rate, Price.FIELD).getOrdRejReason().getValue());
			assertEquals(OrdRejReason.OTHER, sendOrderWithout(rate, QuoteID.FIELD).getOrdRejReason().getValue());
		} finally {
			// Removed in finally so later tests do not get raw reports in events.
			fixClient.removeListener(replies);
		}
	}

	/**
	 * Sends a NewOrderSingle on the rate's ask without one field, as another FIX client may, and
	 * gives back the server's first report.
	 */
	private ExecutionReport sendOrderWithout(Rate rate, int field) throws Exception {
		// Cleared so the poll returns this order's first report; every field is set and then one
		// removed, so calls differ only by that field.
		events.clear();
		NewOrderSingle order = new NewOrderSingle(new ClOrdID(mediator.generateClientOrderId()), new Side(Side.BUY),
				new TransactTime(new Date()), new OrdType(OrdType.MARKET));
		order.set(new Account("MOCK"));
		order.set(new Symbol(USD_JPY.toString()));
		order.set(new OrderQty(10000));
		// FIX Price is a double, so the ask goes through doubleValue.
		order.set(new Price(rate.getAskLadders().get(0).getPrice().doubleValue()));
		order.set(new QuoteID(rate.getRateId()));
		order.removeField(field);
		Session.sendToTarget(order, "CLIENT", "EMCOMTRADES");
		return (ExecutionReport) events.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void marketJobsChangeTheMarketAndEverySessionIsTold() throws Exception {
		Scheduler scheduler = (Scheduler) server.getContext().getBean("quartzScheduler");
		// Runs the job at once instead of waiting for its schedule.
		scheduler.triggerJob(JobKey.jobKey("closeMarketJob"));
		awaitStatus(TradingSessionStatus.CLOSED);
		assertTrue(!tradingManager.isMarketOpen());

		scheduler.triggerJob(JobKey.jobKey("openMarketJob"));
		awaitStatus(TradingSessionStatus.OPEN);
		assertTrue(tradingManager.isMarketOpen());
	}

	private void awaitStatus(TradingSessionStatus status) throws Exception {
		await(() -> {
			for (FixSession session : mediator.getSessions()) {
				// Any client session not yet showing the status keeps the wait going.
				if (((FixClientSession) session).getTradingSessionStatus() != status) {
					return null;
				}
			}
			return Boolean.TRUE;
		}, 10000L);
	}

	private Rate subscribeAndTakeRate() throws Exception {
		mediator.subscribe(mediator.generateQuoteRequestId(), USD_JPY);
		// The first rate from any subscription, or null after 10 s.
		return rates.poll(10, TimeUnit.SECONDS);
	}

	private ExecutionRejectReason fail(TradingSide side, BigDecimal price, String amount, String rateId) throws Exception {
		// The first report, the acceptance, is discarded; the second must be FAILED.
		placeAndTake(side, price, amount, rateId);
		ClientOrder failed = (ClientOrder) events.poll(10, TimeUnit.SECONDS);
		assertEquals(OrderStatus.FAILED, failed.getOrderStatus());
		return failed.getExecutionRejectReason();
	}

	/**
	 * Places the order through the client and gives back the order as the server's first report
	 * left it.
	 */
	private ClientOrder placeAndTake(TradingSide side, BigDecimal price, String amount, String rateId) throws Exception {
		// Cleared so the poll below returns the first report for this order.
		events.clear();
		ClientOrder order = new ClientOrder();
		order.setClientOrderId(mediator.generateClientOrderId());
		order.setAccount("MOCK");
		order.setOrderTime(new Date());
		order.setSide(side);
		order.setCurrencyPair(USD_JPY);
		order.setOrderPrice(price);
		order.setOrderAmount(new BigDecimal(amount));
		order.setOrderPriceId(rateId);
		mediator.placeOrder(order);
		// The first event is the accept or reject, since delivery is not queued.
		return (ClientOrder) events.poll(10, TimeUnit.SECONDS);
	}

	private class Subscriptions implements SubscriptionListener {
		@Override
		public void onSubscribe(QuoteSubscription subscription) {
		}

		@Override
		public void onUnsubscribe(List<QuoteSubscription> subscriptions) {
		}

		@Override
		public void onReject(QuoteSubscription subscription, QuoteRejectReason reason) {
			events.add(reason);
		}

		@Override
		public void onRate(QuoteSubscription subscription, Rate rate) {
			rates.add(rate);
		}
	}

	private class Orders implements TradingListener {
		@Override
		public void onDeliver(ClientOrder order) {
		}

		@Override
		public void onAccept(ClientOrder order) {
			// Copied so each queued entry keeps the state it had at that callback, even if the
			// client later changes the same order object.
			events.add(order.copy());
		}

		@Override
		public void onReject(ClientOrder order) {
			events.add(order.copy());
		}

		@Override
		public void onFail(ClientOrder order) {
			events.add(order.copy());
		}

		@Override
		public void onFill(ClientOrder order) {
			events.add(order.copy());
		}
	}
}
