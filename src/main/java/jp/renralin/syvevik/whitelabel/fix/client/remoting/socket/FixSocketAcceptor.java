/*
 * Relays business events from the FIX client to every socket client connected to a SocketAcceptor.
 * While running, trading, quote subscription and FIX session callbacks from the BusinessMediator
 * are turned into notification messages and broadcast to all current transports. Each accepted
 * transport gets the shared MessageProcessorListener, so incoming messages reach the configured
 * processors. The acceptor and mediator must be set before start, because their setters assert the
 * component is not running. doStop undoes doStart in reverse order.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.renralin.syvevik.whitelabel.core.glossary.QuoteRejectReason;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.fix.client.biz.BusinessMediator;
import jp.renralin.syvevik.whitelabel.fix.client.biz.pricing.SubscriptionListener;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.TradingListener;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.OrderNotification;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.QuoteSubscriptionNotification;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.RateNotification;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.SessionNotification;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.event.FixApplicationListener;
import jp.renralin.syvevik.whitelabel.fix.common.util.QuoteSubscription;
import jp.syvevik.adv.common.net.socket.SocketAcceptor;
import jp.syvevik.adv.common.net.socket.SocketMessageProcessor;
import jp.syvevik.adv.common.net.socket.SocketTransport;
import jp.syvevik.adv.common.net.socket.util.MessageProcessorListener;
import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;
import jp.syvevik.adv.common.utils.lifecycle.LifecycleUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickfix.DoNotSend;
import quickfix.Message;
import quickfix.RejectLogon;

public class FixSocketAcceptor extends AbstractLifecycle {

	private static final Logger LOGGER = LoggerFactory.getLogger(FixSocketAcceptor.class);

	private SocketAcceptor socketAcceptor;

	private BusinessMediator businessMediator;

	private final TradingListener tradingListener = new TradingListenerImpl();

	private final SubscriptionListener subscriptionListener = new SubscriptionListenerImpl();

	private final SocketTransport.Listener transportListener = new SocketTransportListenerImpl();

	private final FixApplicationListener fixApplicationListener = new FixApplicationListenerImpl();

	/**
	 * One instance serves every accepted transport, so all clients share the same processor list.
	 */
	private final MessageProcessorListener messageProcessorListener;

	public FixSocketAcceptor() {
		// Starts with an empty processor list; processors are supplied later through addProcessor.
		this(new ArrayList<SocketMessageProcessor>());
	}

	public FixSocketAcceptor(List<SocketMessageProcessor> processors) {
		messageProcessorListener = new MessageProcessorListener(processors);
	}

	@Override
	protected void doStart() throws Exception {
		// add socket transport listener
		socketAcceptor.addTransportListener(transportListener);

		 // pass down verbose
		socketAcceptor.setVerbose(isVerbose());

		// start acceptor after listener added
		socketAcceptor.start();

		// add trading listener
		businessMediator.addTradingListener(tradingListener);

		// add subscription listener
		businessMediator.addSubscriptionListener(subscriptionListener);

		// add fix application listener
		businessMediator.addFixApplicationListener(fixApplicationListener);
	}

	@Override
	protected void doStop(long timeout) throws Exception {
		// remove fix application listener
		businessMediator.removeFixApplicationListener(fixApplicationListener);

		// remove subscription listener
		businessMediator.removeSubscriptionListener(subscriptionListener);

		// remove trading listener
		businessMediator.removeTradingListener(tradingListener);

		// remove socket transport listener, however it will add again after
		// restart socket acceptor
		socketAcceptor.removeTransportListener(transportListener);

		// stop acceptor after listeners removed from business mediator
		timeout = LifecycleUtils.stopQuietly(socketAcceptor, timeout);
	}

	public SocketAcceptor getSocketAcceptor() {
		return socketAcceptor;
	}

	public void setSocketAcceptor(SocketAcceptor acceptor) {
		// assert not running before set acceptor
		assertNotRunning();

		socketAcceptor = acceptor;
	}

	public BusinessMediator getBusinessMediator() {
		return businessMediator;
	}

	public void setBusinessMediator(BusinessMediator mediator) {
		// assert not running before set mediator
		assertNotRunning();

		businessMediator = mediator;
	}

	public List<SocketMessageProcessor> getProcessors() {
		return messageProcessorListener.getProcessors();
	}

	public boolean addProcessor(SocketMessageProcessor processor) {
		return messageProcessorListener.addProcessor(processor);
	}

	public boolean removeProcessor(SocketMessageProcessor processor) {
		return messageProcessorListener.removeProcessor(processor);
	}

	protected void broadcast(Serializable message) {
		// Logging each message is gated on both verbose mode and INFO level, since broadcast runs
		// for every rate and order event.
		if (isVerbose() && LOGGER.isInfoEnabled()) {
			LOGGER.info("start to broadcast message: {}", message);
		}

		// Each transport is written inside its own try, so a failing client is logged with its
		// remote address and the loop moves on to the rest. With no transports, nothing is sent.
		for (SocketTransport transport : socketAcceptor.getTransports()) {
			try {
				transport.write(message, 0L, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				LOGGER.error("failed to broadcast message: " + message + " to remote address: "
						+ transport.getRemoteAddress(), e);
			}
		}
	}

	protected class FixApplicationListenerImpl implements FixApplicationListener {

		@Override
		public void onSessionCreate(FixApplication app, FixSession session) {
			// Create, logon and logout all send a snapshot of every session from the mediator
			// rather than just the session that changed.
			broadcast(new SessionNotification(getBusinessMediator().getSessions()));
		}

		@Override
		public void onSessionLogon(FixApplication app, FixSession session) {
			broadcast(new SessionNotification(getBusinessMediator().getSessions()));
		}

		@Override
		public void onSessionLogout(FixApplication app, FixSession session) {
			broadcast(new SessionNotification(getBusinessMediator().getSessions()));
		}

		/**
		 * Admin and application message callbacks do nothing, so raw FIX traffic is never
		 * broadcast, and with an empty body onFromAdminMessage never throws RejectLogon.
		 */
		@Override
		public void onToAdminMessage(FixApplication app, FixSession session, Message message) {
		}

		@Override
		public void onFromAdminMessage(FixApplication app, FixSession session, Message message) throws RejectLogon {
		}

		@Override
		public void onToAppMessage(FixApplication app, FixSession session, Message message) throws DoNotSend {
		}

		@Override
		public void onFromAppMessage(FixApplication app, FixSession session, Message message) {
		}

	}

	protected class TradingListenerImpl implements TradingListener {

		@Override
		public void onDeliver(ClientOrder order) {
			// Every order event broadcasts the same kind of OrderNotification built from the order
			// alone; the callback that fired is not passed in.
			broadcast(new OrderNotification(order));
		}

		@Override
		public void onAccept(ClientOrder order) {
			broadcast(new OrderNotification(order));
		}

		@Override
		public void onReject(ClientOrder order) {
			broadcast(new OrderNotification(order));
		}

		@Override
		public void onFail(ClientOrder order) {
			broadcast(new OrderNotification(order));
		}

		@Override
		public void onFill(ClientOrder order) {
			broadcast(new OrderNotification(order));
		}

	}

	protected class SubscriptionListenerImpl implements SubscriptionListener {

		@Override
		public void onSubscribe(QuoteSubscription subscription) {
			// Subscribe, unsubscribe and reject ignore their arguments and broadcast the
			// mediator's full list of quote subscriptions.
			broadcast(new QuoteSubscriptionNotification(getBusinessMediator().getQuoteSubscriptions()));
		}

		@Override
		public void onUnsubscribe(List<QuoteSubscription> subscription) {
			broadcast(new QuoteSubscriptionNotification(getBusinessMediator().getQuoteSubscriptions()));
		}

		@Override
		public void onReject(QuoteSubscription subscription, QuoteRejectReason reason) {
			broadcast(new QuoteSubscriptionNotification(getBusinessMediator().getQuoteSubscriptions()));
		}

		@Override
		public void onRate(QuoteSubscription subscription, Rate rate) {
			// Rates are sent one at a time as a RateNotification built from the rate only; the
			// subscription argument is not included.
			broadcast(new RateNotification(rate));
		}

	}

	protected class SocketTransportListenerImpl implements SocketTransport.Listener {

		@Override
		public void onCreate(SocketTransport transport) {
			// bind message listener
			transport.setMessageListener(messageProcessorListener);
		}

		@Override
		public void onConnect(SocketTransport transport) {
			// ignore
		}

		@Override
		public void onDisconnect(SocketTransport transport) {
			// ignore
		}

		@Override
		public void onException(SocketTransport transport, Throwable cause) {
			// ignore
		}

	}

}
