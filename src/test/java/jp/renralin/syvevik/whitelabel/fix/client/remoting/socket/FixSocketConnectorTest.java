/*
 * Exercises the client's socket remoting from a caller's side: each test opens two
 * FixSocketConnector links, sends requests on one and reads what arrives on each from its own
 * queue. A processor added before each link starts puts every incoming message on that link's
 * queue, and take scans a queue for the wanted type. Replies carry the message id their request
 * was sent with, which request uses to tell them apart from notifications pushed to every
 * connected caller. Server and client start once for the class; the two links are opened before
 * each test and stopped after it.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.ExecutionRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderStatus;
import jp.renralin.syvevik.whitelabel.core.glossary.TradingSide;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.core.trading.TradingManager;
import jp.renralin.syvevik.whitelabel.fix.FixApplications;
import jp.renralin.syvevik.whitelabel.fix.client.biz.BusinessMediator;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.AbstractFixSocketMessage;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.ListQuoteSubscriptionRequest;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.ListSessionRequest;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.LogoutSessionRequest;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.OrderNotification;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.QuoteSubscriptionNotification;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.RateNotification;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.SearchOrderRequest;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.SearchOrderResponse;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.SearchRateRequest;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.SearchRateResponse;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.SessionNotification;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.SubscribeQuoteRequest;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.TradingRequest;
import jp.syvevik.adv.common.application.util.DefaultApplication;
import jp.syvevik.adv.common.net.socket.SocketConnector;
import jp.syvevik.adv.common.utils.lifecycle.LifecycleUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A remote caller's side of the socket link, against the client and the server started from
 * their XML.
 */
public class FixSocketConnectorTest {

	private static final CurrencyPair USD_JPY = CurrencyPair.valueOf("USD/JPY");

	private static DefaultApplication server;
	private static DefaultApplication client;
	private static TradingManager tradingManager;
	private static BusinessMediator mediator;

	/**
	 * Filled by the processor of the link that sent requests; each test instance gets fresh, empty
	 * queues.
	 */
	private final BlockingQueue<Serializable> received = new LinkedBlockingQueue<Serializable>();
	/**
	 * Filled by the second link, which never sends, to show notifications reach every connected
	 * caller and not only the sender.
	 */
	private final BlockingQueue<Serializable> receivedByOther = new LinkedBlockingQueue<Serializable>();
	private FixSocketConnector connector;
	private FixSocketConnector other;

	@BeforeClass
	public static void startServerAndClient() throws Exception {
		server = FixApplications.start(FixApplications.SERVER_XML);
		client = FixApplications.startClient();
		tradingManager = (TradingManager) server.getContext().getBean("tradingManager");
		mediator = (BusinessMediator) client.getContext().getBean("businessMediator");
	}

	@AfterClass
	public static void stopServerAndClient() throws Exception {
		FixApplications.stop(client);
		FixApplications.stop(server);
	}

	@Before
	public void connect() throws Exception {
		connector = connect(received);
		other = connect(receivedByOther);
	}

	@After
	public void disconnect() {
		// Stops both links after every test, allowing 5000 ms each.
		LifecycleUtils.stopQuietly(connector, 5000L);
		LifecycleUtils.stopQuietly(other, 5000L);
	}

	@Test
	public void listSessionRequestGetsBothSessions() throws Exception {
		SessionNotification n = request(new ListSessionRequest(), SessionNotification.class);
		// One entry per client session, pricing and trading.
		assertEquals(2, n.getEntries().size());
		for (SessionNotification.Entry entry : n.getEntries()) {
			assertTrue(entry.getSessionId().startsWith("FIX.4.4:CLIENT->EMCOM"));
			assertTrue(entry.isLoggedOn());
			// The status reported per session must follow the server's current market state.
			assertEquals(tradingManager.isMarketOpen() ? "OPEN" : "CLOSED", entry.getTradingSessionStatus().name());
		}
	}

	@Test
	public void listQuoteSubscriptionRequestGetsTheSubscriptions() throws Exception {
		// Subscribed through the mediator, not the socket, so the listing is shown to cover
		// subscriptions made any way.
		String quoteReqId = mediator.generateQuoteRequestId();
		mediator.subscribe(quoteReqId, USD_JPY);
		assertTrue(request(new ListQuoteSubscriptionRequest(), QuoteSubscriptionNotification.class).getSubscriptions().stream()
				.anyMatch(s -> s.getSessionId().equals("FIX.4.4:CLIENT->EMCOMPRICES")
						&& s.getQuoteReqId().equals(quoteReqId) && s.getCurrencyPair().equals(USD_JPY)));
	}

	@Test
	public void subscribeQuoteRequestIsToldToEveryCallerThenEachRate() throws Exception {
		tradingManager.openMarket();
		SubscribeQuoteRequest subscribe = new SubscribeQuoteRequest();
		subscribe.setCurrencyPair(USD_JPY);
		// Sent on one link only; the loop below expects the same notifications on both.
		connector.send(subscribe);
		for (BlockingQueue<Serializable> queue : Arrays.asList(received, receivedByOther)) {
			QuoteSubscriptionNotification n = take(queue, QuoteSubscriptionNotification.class, m -> true);
			// A null reject reason marks the subscription as accepted, and a rate for the pair
			// must follow it.
			assertTrue(n.getSubscriptions().stream().anyMatch(s -> s.getCurrencyPair().equals(USD_JPY) && s.getRejectReason() == null));
			assertEquals(USD_JPY, take(queue, RateNotification.class, m -> true).getRate().getCurrencyPair());
		}
	}

	@Test
	public void tradingRequestIsToldToEveryCallerAsDeliveredAcceptedAndFilled() throws Exception {
		tradingManager.openMarket();
		Rate rate = subscribe();
		trade(TradingSide.BUY, rate.getAskLadders().get(0).getPrice(), "10000", rate.getRateId());
		for (BlockingQueue<Serializable> queue : Arrays.asList(received, receivedByOther)) {
			// Each caller sees three notifications per order: delivered with no status yet, then
			// NEW, then FILLED, all under one client order id.
			ClientOrder delivered = take(queue, OrderNotification.class, m -> true).getOrder();
			assertNull(delivered.getOrderStatus());
			assertEquals(rate.getRateId(), delivered.getOrderPriceId());
			assertEquals(OrderStatus.NEW, take(queue, OrderNotification.class, m -> true).getOrder().getOrderStatus());
			ClientOrder filled = take(queue, OrderNotification.class, m -> true).getOrder();
			assertEquals(OrderStatus.FILLED, filled.getOrderStatus());
			assertEquals(delivered.getClientOrderId(), filled.getClientOrderId());
		}

		// A sell at price 1 fails with INVALID_RATE; the predicate skips the rate and order
		// notifications that arrive in between.
		trade(TradingSide.SELL, new BigDecimal("1"), "10000", rate.getRateId());
		assertEquals(ExecutionRejectReason.INVALID_RATE, take(received, OrderNotification.class,
				m -> m.getOrder().getOrderStatus() == OrderStatus.FAILED).getOrder().getExecutionRejectReason());
		// A negative amount ends the order as REJECTED.
		trade(TradingSide.SELL, new BigDecimal("1"), "-10000", rate.getRateId());
		take(received, OrderNotification.class, m -> m.getOrder().getOrderStatus() == OrderStatus.REJECTED);
	}

	@Test
	public void searchOrderRequestFindsByIdOrByPairTimeAndLimit() throws Exception {
		tradingManager.closeMarket();
		// With the market closed and an unknown rate id the order fails; the search below shows
		// the reason TRADE_CONSTRAINT.
		trade(TradingSide.BUY, new BigDecimal("150"), "10000", "some-rate");
		ClientOrder failed = take(received, OrderNotification.class,
				m -> m.getOrder().getOrderStatus() == OrderStatus.FAILED).getOrder();

		SearchOrderRequest byId = new SearchOrderRequest();
		byId.setClientOrderId(failed.getClientOrderId());
		SearchOrderResponse response = request(byId, SearchOrderResponse.class);
		assertEquals(1, response.getOrders().size());
		assertEquals(ExecutionRejectReason.TRADE_CONSTRAINT, response.getOrders().get(0).getExecutionRejectReason());

		SearchOrderRequest byPair = new SearchOrderRequest();
		byPair.setCurrencyPair(USD_JPY);
		// The time bound is inclusive: the order's own time finds it first, while one millisecond
		// later leaves it out.
		byPair.setOrderTime(failed.getOrderTime());
		byPair.setLimit(5);
		assertEquals(failed, request(byPair, SearchOrderResponse.class).getOrders().get(0));
		byPair.setOrderTime(new Date(failed.getOrderTime().getTime() + 1));
		assertFalse(request(byPair, SearchOrderResponse.class).getOrders().contains(failed));
	}

	@Test
	public void searchRateRequestFindsByIdOrByPairTimeAndLimit() throws Exception {
		tradingManager.openMarket();
		Rate rate = subscribe();
		// Takes the rate after the first one and waits until the client has stored it, so the
		// search by time can see it.
		Rate next = take(received, RateNotification.class, m -> true).getRate();
		FixApplications.await(() -> mediator.getClientRateService().findRate(next.getRateId()), 10000L);

		SearchRateRequest byId = new SearchRateRequest();
		byId.setRateId(rate.getRateId());
		assertEquals(rate, request(byId, SearchRateResponse.class).getRates().get(0));

		SearchRateRequest byPair = new SearchRateRequest();
		byPair.setCurrencyPair(USD_JPY);
		// Searching from the first rate's time with limit 1 yields only the following rate.
		byPair.setRateTime(rate.getRateTime());
		byPair.setLimit(1);
		assertEquals(Collections.singletonList(next), request(byPair, SearchRateResponse.class).getRates());
	}

	@Test
	public void logoutSessionRequestLogsOutAndEveryCallerIsTold() throws Exception {
		LogoutSessionRequest logout = new LogoutSessionRequest();
		logout.setSessionId("FIX.4.4:CLIENT->EMCOMTRADES");
		// Taken before sending so the check below can time when the notification came.
		long sent = System.currentTimeMillis();
		connector.send(logout);
		FixApplications.await(() -> mediator.getSession(logout.getSessionId()).getSession().isLoggedOn() ? null : Boolean.TRUE, 10000L);
		for (BlockingQueue<Serializable> queue : Arrays.asList(received, receivedByOther)) {
			// A null message id marks a broadcast notification rather than a reply; it still lists
			// both sessions.
			assertEquals(2, take(queue, SessionNotification.class, n -> n.getMessageId() == null).getEntries().size());
		}
		// told at the logout itself, not at the logon that follows 5 s later
		assertTrue(System.currentTimeMillis() - sent < 4000L);
		// Waits for the client to log back on so later tests find both sessions logged on.
		FixApplications.awaitLoggedOn(client);
	}

	private FixSocketConnector connect(BlockingQueue<Serializable> queue) throws Exception {
		SocketConnector socketConnector = new SocketConnector();
		socketConnector.setHost("localhost");
		socketConnector.setPort(9878);
		FixSocketConnector c = new FixSocketConnector();
		c.setSocketConnector(socketConnector);
		// Queues every message whatever its type; added before start so messages arriving right
		// after the link opens are caught too.
		c.addProcessor((chain, transport, message) -> queue.add(message));
		c.start();
		return c;
	}

	private Rate subscribe() throws Exception {
		SubscribeQuoteRequest subscribe = new SubscribeQuoteRequest();
		subscribe.setCurrencyPair(USD_JPY);
		connector.send(subscribe);
		// Returns the first rate notified on the sending link after the request.
		return take(received, RateNotification.class, m -> true).getRate();
	}

	private void trade(TradingSide side, BigDecimal price, String amount, String rateId) throws Exception {
		TradingRequest trade = new TradingRequest();
		trade.setCurrencyPair(USD_JPY);
		trade.setSide(side);
		trade.setPrice(price);
		// The amount arrives as text so callers can pass values such as "-10000".
		trade.setAmount(new BigDecimal(amount));
		trade.setRateId(rateId);
		connector.send(trade);
	}

	/**
	 * Sends the request under a fresh message id and takes the reply that carries that id.
	 */
	private <T extends AbstractFixSocketMessage> T request(AbstractFixSocketMessage request, Class<T> type) throws Exception {
		// The System.nanoTime text as id, so requests sent one after another get different ids.
		String messageId = Long.toString(System.nanoTime());
		request.setMessageId(messageId);
		connector.send(request);
		// Anything else taken from the queue while waiting, such as rates or broadcasts, is
		// dropped.
		return take(received, type, m -> messageId.equals(m.getMessageId()));
	}

	private static <T> T take(BlockingQueue<Serializable> queue, Class<T> type, Predicate<T> matches) throws Exception {
		// Each poll waits up to 10 s, and the overall deadline is also 10 s, so a stream of
		// unrelated messages, say one rate each second, still ends the wait after about 10 s.
		long end = System.currentTimeMillis() + 10000L;
		for (Serializable m = queue.poll(10, TimeUnit.SECONDS); m != null && System.currentTimeMillis() < end;
				m = queue.poll(10, TimeUnit.SECONDS)) {
			// Messages of another type or failing the predicate are discarded, not put back.
			if (type.isInstance(m) && matches.test(type.cast(m))) {
				return type.cast(m);
			}
		}
		// Reached when the queue stays empty for 10 s or the deadline passes first.
		throw new AssertionError("no " + type.getSimpleName() + " received");
	}
}
