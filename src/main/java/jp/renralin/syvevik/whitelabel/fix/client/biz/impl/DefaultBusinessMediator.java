/*
 * Implements the mediator by delegating to one FIX application and to its pricing or trading
 * session, found by type on each call. Start registers two inner listeners that persist incoming
 * rates and order status changes through the injected services; stop removes them in reverse.
 * placeOrder saves an order before sending it, so later callbacks update an existing record. Quote
 * request and order IDs join the current second to counters shared by all instances.
 */
package jp.renralin.syvevik.whitelabel.fix.client.biz.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.QuoteRejectReason;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.fix.client.biz.BusinessMediator;
import jp.renralin.syvevik.whitelabel.fix.client.biz.pricing.SubscriptionListener;
import jp.renralin.syvevik.whitelabel.fix.client.biz.pricing.service.ClientRateService;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.TradingListener;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.service.ClientOrderService;
import jp.renralin.syvevik.whitelabel.fix.client.session.FixClientSession;
import jp.renralin.syvevik.whitelabel.fix.client.session.FixClientSessionPricing;
import jp.renralin.syvevik.whitelabel.fix.client.session.FixClientSessionTrading;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.event.FixApplicationListener;
import jp.renralin.syvevik.whitelabel.fix.common.util.QuoteSubscription;
import jp.syvevik.adv.common.utils.date.DateTimeUtils;
import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;

import org.apache.commons.lang.exception.NestableRuntimeException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickfix.SessionID;

public class DefaultBusinessMediator extends AbstractLifecycle implements BusinessMediator {
	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultBusinessMediator.class);
	
	/**
	 * Both counters start at 1 and are incremented before use, so the first IDs end in 2. They
	 * restart at each launch, and past Integer.MAX_VALUE they wrap to negative numbers.
	 */
	private static final AtomicInteger QUOTE_REQUEST_ID_GENERATOR = new AtomicInteger(1);
	private static final AtomicInteger CLIENT_ORDER_ID_GENERATOR = new AtomicInteger(1);
	
	
	private FixApplication fixApplication;
	private ClientRateService clientRateService;
	private ClientOrderService clientOrderService;

	/**
	 * Held as fields so that doStop removes the very objects doStart added; the inner classes use
	 * identity equality, so a fresh instance would not match.
	 */
	private final TradingListener tradingListener = new TradingListenerImpl();
	private final SubscriptionListener subscriptionListener = new SubscriptionListenerImpl();

	protected void doStart() throws Exception {
		// Either lookup throws NestableRuntimeException when no session of that type exists, and
		// that fails the start.
		getTradingSession().addTradingListener(tradingListener);
		getPricingSession().addSubscriptionListener(subscriptionListener);
	}
	
	protected void doStop(long timeoutMillis) throws Exception {
		getPricingSession().removeSubscriptionListener(subscriptionListener);
		getTradingSession().removeTradingListener(tradingListener);
	}
	
	@Override
	public List<FixSession> getSessions() {
		return fixApplication.getSessions();
	}

	@Override
	public FixSession getSession(String sessionId) {
		// The string is parsed by the quickfix SessionID constructor, so it must be in that
		// class's ID format.
		return fixApplication.getSession(new SessionID(sessionId));
	}
	
	@Override
	public boolean logout(String sessionId) {
		// Assumes every session is a FixClientSession; a null lookup gives false instead of a
		// logout attempt.
		FixClientSession session = (FixClientSession) getSession(sessionId);
		if (session == null) {
			return false;
		}
		return session.logout();
	}
	
	@Override
	public boolean addFixApplicationListener(FixApplicationListener listener) {
		return fixApplication.addListener(listener);
	}

	@Override
	public boolean removeFixApplicationListener(FixApplicationListener listener) {
		return fixApplication.removeListener(listener);
	}
	
	@Override
	public String generateQuoteRequestId() {
		StringBuilder sb = new StringBuilder();
		// The result is a 14-digit yyyyMMddHHmmss timestamp, then QR, then the counter; the first
		// call ends in QR2.
		sb.append(DateTimeUtils.format(new Date(), "yyyyMMddHHmmss"));
		sb.append("QR");
		sb.append(QUOTE_REQUEST_ID_GENERATOR.incrementAndGet());
		return sb.toString();
	}

	@Override
	public List<QuoteSubscription> getQuoteSubscriptions() {
		// keep only the latest subscription per currency pair
		Map<CurrencyPair, QuoteSubscription> map = new HashMap<CurrencyPair, QuoteSubscription>();
		for (QuoteSubscription sub : getPricingSession().getSubscriptions()) {
			QuoteSubscription s = map.get(sub.getCurrencyPair());
			// A strictly later time replaces the stored entry, so on equal times the subscription
			// met first wins. The returned order follows the HashMap and is unspecified.
			if (s == null || s.getSubscriptionTime() < sub.getSubscriptionTime()) {
				map.put(sub.getCurrencyPair(), sub);
			}
		}
		return new ArrayList<QuoteSubscription>(map.values()); 
	}
	
	@Override
	public void subscribe(String reqId, CurrencyPair currencyPair) throws Exception {
		getPricingSession().subscribe(reqId, currencyPair);
	}
	
	@Override
	public boolean addSubscriptionListener(SubscriptionListener subscriptionListener) {
		return getPricingSession().addSubscriptionListener(subscriptionListener);
	}

	@Override
	public boolean removeSubscriptionListener(SubscriptionListener subscriptionListener) {
		return getPricingSession().removeSubscriptionListener(subscriptionListener);
	}
	
	@Override
	public String generateClientOrderId() {
		StringBuilder sb = new StringBuilder();
		sb.append(DateTimeUtils.format(new Date(), "yyyyMMddHHmmss"));
		sb.append("CO");
		sb.append(CLIENT_ORDER_ID_GENERATOR.incrementAndGet());
		return sb.toString();
	}

	@Override
	public void placeOrder(ClientOrder clientOrder) throws Exception {
		// If save throws, nothing is sent. Otherwise the record exists before the trading
		// session's callbacks reach TradingListenerImpl and call update.
		clientOrderService.save(clientOrder);
		getTradingSession().placeOrder(clientOrder);
	}

	@Override
	public boolean addTradingListener(TradingListener tradingListener) {
		return getTradingSession().addTradingListener(tradingListener);
	}

	@Override
	public boolean removeTradingListener(TradingListener tradingListener) {
		return getTradingSession().removeTradingListener(tradingListener);
	}

	public FixApplication getFixApplication() {
		return fixApplication;
	}
	
	public void setFixApplication(FixApplication fixApplication) {
		this.fixApplication = fixApplication;
	}

	@Override
	public ClientRateService getClientRateService() {
		return clientRateService;
	}

	public void setClientRateService(ClientRateService clientRateService) {
		this.clientRateService = clientRateService;
	}
	
	@Override
	public ClientOrderService getClientOrderService() {
		return clientOrderService;
	}

	public void setClientOrderService(ClientOrderService clientOrderService) {
		this.clientOrderService = clientOrderService;
	}

	protected FixClientSessionPricing getPricingSession() {
		// Returns the first matching session in getSessions order. The scan repeats on every call,
		// so each delegating method sees the current session list.
		for (FixSession session : fixApplication.getSessions()) {
			if (session instanceof FixClientSessionPricing) {
				return (FixClientSessionPricing) session;
			}
		}
		throw new NestableRuntimeException("failed to lookup pricing session");
	}

	protected FixClientSessionTrading getTradingSession() {
		for (FixSession session : fixApplication.getSessions()) {
			if (session instanceof FixClientSessionTrading) {
				return (FixClientSessionTrading) session;
			}
		}
		throw new NestableRuntimeException("failed to lookup trading session");
	}
	
	/**
	 * Each status callback except onDeliver writes the order back through the order service.
	 * Errors are logged and swallowed, so they never propagate into the trading session's
	 * callback.
	 */
	protected class TradingListenerImpl implements TradingListener {
		@Override
		public void onDeliver(ClientOrder clientOrder) {
		}
		
		@Override
		public void onAccept(ClientOrder clientOrder) {
			try {
				getClientOrderService().update(clientOrder);
			} catch (Exception e) {
				LOGGER.error("failed to update order: " + clientOrder, e);
			}
		}
		
		@Override
		public void onReject(ClientOrder clientOrder) {
			try {
				getClientOrderService().update(clientOrder);
			} catch (Exception e) {
				LOGGER.error("failed to update order: " + clientOrder, e);
			}
		}
		
		@Override
		public void onFail(ClientOrder clientOrder) {
			try {
				getClientOrderService().update(clientOrder);
			} catch (Exception e) {
				LOGGER.error("failed to update order: " + clientOrder, e);
			}
		}
		
		@Override
		public void onFill(ClientOrder clientOrder) {
			try {
				getClientOrderService().update(clientOrder);
			} catch (Exception e) {
				LOGGER.error("failed to update order: " + clientOrder, e);
			}
		}
	}
	
	/**
	 * Only rates are persisted; subscribe, unsubscribe and reject events are ignored here, and
	 * save errors are logged, not thrown.
	 */
	protected class SubscriptionListenerImpl implements SubscriptionListener {
		@Override
		public void onSubscribe(QuoteSubscription subscription) {
		}

		@Override
		public void onUnsubscribe(List<QuoteSubscription> subscriptions) {
		}

		@Override
		public void onReject(QuoteSubscription subscription, QuoteRejectReason reason) {
		}

		@Override
		public void onRate(QuoteSubscription subscription, Rate rate) {
			try {
				getClientRateService().save(rate);
			} catch (Exception e) {
				LOGGER.error("failed to save rate: " + rate, e);
			}
		}
		
	}

}
