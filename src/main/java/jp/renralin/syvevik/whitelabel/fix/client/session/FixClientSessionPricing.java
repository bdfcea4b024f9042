/*
 * Keeps the quote subscriptions of one pricing FIX session and turns the counterparty's replies
 * into listener callbacks. subscribe sends a QuoteRequest and, only after the send succeeds,
 * records a QuoteSubscription under its quote request id and tells the listeners. Quote and
 * QuoteRequestReject messages come in through fromApp, are dispatched by the inner MessageHandler,
 * and are matched back to that record by the same id. onLogout empties the map and hands every
 * dropped subscription to the listeners in one call. The map and the listener list are concurrent
 * collections, shared between callers of subscribe and the incoming-message callbacks.
 */
package jp.renralin.syvevik.whitelabel.fix.client.session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.QuoteRejectReason;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.core.pricing.impl.DefaultRate;
import jp.renralin.syvevik.whitelabel.fix.client.biz.pricing.SubscriptionListener;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.util.QuoteSubscription;
import jp.renralin.syvevik.whitelabel.fix.common.wrapper.fix44.QuoteWrapper;

import org.apache.commons.lang.exception.NestableException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickfix.FieldNotFound;
import quickfix.IncorrectDataFormat;
import quickfix.IncorrectTagValue;
import quickfix.Message;
import quickfix.MessageCracker;
import quickfix.SessionID;
import quickfix.UnsupportedMessageType;
import quickfix.field.QuoteReqID;
import quickfix.field.Symbol;
import quickfix.fix44.Quote;
import quickfix.fix44.QuoteRequest;
import quickfix.fix44.QuoteRequestReject;
import quickfix.fix44.TradingSessionStatus;

/**
 * FIX client session for pricing subsystem.
 *
 */
public class FixClientSessionPricing extends FixClientSession {

    private static final Logger LOGGER = LoggerFactory.getLogger(FixClientSessionPricing.class);

    // The pricing message handler.
    private final MessageHandler messageHandler = new MessageHandler();

    // Keep the pricing subscription listeners.
    private final List<SubscriptionListener> listeners = new CopyOnWriteArrayList<SubscriptionListener>();

    // Pending subscriptions keyed by quote request id.
    private final ConcurrentHashMap<String, QuoteSubscription> subscriptions = new ConcurrentHashMap<String, QuoteSubscription>();

    /**
     * Create a FIX client session for pricing subsystem.
     *
     * @param application
     *            the FIX application.
     * @param sessionID
     *            the FIX session ID.
     */
    public FixClientSessionPricing(FixApplication application, SessionID sessionID) {
        super(application, sessionID);
    }

    /**
     * Clear all pending subscriptions when logged out and notify the
     * listeners of them.
     *
     * @see #notifyOnUnsubscribe(List)
     */
    @Override
    public void onLogout() {
        super.onLogout();

        // Snapshot the values and remove only those, so listeners get the subscriptions that were
        // pending at logout, and a new subscribe that races in afterwards stays.
        List<QuoteSubscription> subs = new ArrayList<QuoteSubscription>(this.subscriptions.values());
        // Removing through the values view deletes each entry whose value is in the snapshot.
        // Listeners are still called when nothing was pending; they then receive an empty list.
        this.subscriptions.values().removeAll(subs);
        notifyOnUnsubscribe(subs);
    }

    /**
     * Handle incoming messages: Quote, QuoteRequestReject and
     * TradingSessionStatus.
     */
    @Override
    public void fromApp(Message message) throws FieldNotFound, IncorrectDataFormat, IncorrectTagValue,
            UnsupportedMessageType {

        // The base class sees every application message first, including types that this class
        // does not crack.
        super.fromApp(message);
        // MessageCracker picks the onMessage overload in MessageHandler that matches the message's
        // type. Any exception thrown inside those overloads is caught and logged there, so it does
        // not propagate out of fromApp.
        this.messageHandler.crack(message, this.getSessionID());
    }

    /**
     * Get a list of pending subscriptions.
     *
     * @return a list of pending subscriptions.
     */
    public List<QuoteSubscription> getSubscriptions() {

        // Returns a copy, so callers can iterate or change it without touching the live map. Later
        // subscribes or a logout do not show up in an earlier copy.
        return new ArrayList<QuoteSubscription>(this.subscriptions.values());
    }

    /**
     * Attach a pricing subscription listener.
     *
     * @param listener
     *            the pricing subscription listener.
     */
    public boolean addSubscriptionListener(SubscriptionListener listener) {

        // Adding the same listener twice registers it twice, so it is notified twice per event.
        // Because the list is copy-on-write, a listener added during a notification is first
        // called on the next event.
        return this.listeners.add(listener);
    }

    /**
     * De-attach a pricing subscription listener.
     *
     * @param listener
     *            the pricing subscription listener.
     */
    public boolean removeSubscriptionListener(SubscriptionListener listener) {

        // Only the first equal occurrence is removed. Returns false if the listener was not
        // registered.
        return this.listeners.remove(listener);
    }

    /**
     * Send a QuoteRequest message.
     *
     * @param quoteReqId
     *            the quote request id.
     * @param currencyPair
     *            the currency pair to subscribe.
     * @throws Exception
     */
    public void subscribe(String quoteReqId, CurrencyPair currencyPair) throws Exception {

        QuoteRequest quoteRequest = new QuoteRequest();
        quoteRequest.set(new QuoteReqID(quoteReqId));

        // The request carries exactly one repeating group, holding the symbol text produced by
        // currencyPair.toString().
        QuoteRequest.NoRelatedSym noRelatedSym = new QuoteRequest.NoRelatedSym();
        noRelatedSym.set(new Symbol(currencyPair.toString()));
        quoteRequest.addGroup(noRelatedSym);

        // On a failed send this throws before anything is stored, so the id is not tracked and no
        // listener hears of it.
        if (!this.send(quoteRequest)) {
            throw new NestableException("failed to send quote request: " + quoteRequest + ", session: " + getSessionID());
        }

        LOGGER.info("quote request was successfully sent, session: {}, quote req id: {}, currency pair: {}",
                getSessionID(), quoteReqId, currencyPair);

        QuoteSubscription sub = new QuoteSubscription(getSessionID().toString(), quoteReqId, currencyPair);
        // A second subscribe with the same quote request id replaces the earlier record, and no
        // unsubscribe is reported for the replaced one.
        this.subscriptions.put(quoteReqId, sub);
        // The record is stored before listeners run, so a listener that calls getSubscriptions
        // already sees it.
        notifyOnSubscribe(sub);
    }

    /**
     * Handle QuoteRequestReject message.
     *
     * @param reject the message to handle.
     */
    protected void onQuoteRequestReject(QuoteRequestReject reject) throws Exception {

        String quoteReqId = reject.getQuoteReqID().getValue();
        // The numeric FIX reject reason is mapped to the glossary type before it is logged and
        // passed on.
        QuoteRejectReason reason = QuoteRejectReason.parse(reject.getQuoteRequestRejectReason().getValue());
        LOGGER.warn("quote request was rejected, session: {}, quote req id: {}, reason: {}", getSessionID(), quoteReqId,
                reason);

        // A rejected subscription stays in the map with its reason set. It is still returned by
        // getSubscriptions and is still included in the logout notification.
        QuoteSubscription sub = this.subscriptions.get(quoteReqId);
        sub.setRejectReason(reason);
        notifyOnReject(sub, reason);
    }

    /**
     * Handle Quote message.
     *
     * @param quote the message to handle.
     */
    protected void onQuote(Quote quote) throws Exception {

        QuoteWrapper wrapper = new QuoteWrapper(quote);
        DefaultRate rate = new DefaultRate();
        rate.setRateId(wrapper.getQuoteIDAsString());
        rate.setRateTime(wrapper.getTransactTimeAsDate());
        rate.setTradable(wrapper.getTradableAsBoolean());
        // The Symbol text is turned back into a CurrencyPair by valueOf.
        rate.setCurrencyPair(CurrencyPair.valueOf(wrapper.getSymbolAsString()));

        // Both sides take the same quote-wide tradable flag. Each side gets a single ladder step
        // at its own price, covering amounts from zero up to that side's size.
        boolean askTradable = wrapper.getTradableAsBoolean();
        BigDecimal askPrice = wrapper.getOfferPxAsBigDecimal();
        BigDecimal askUpper = wrapper.getOfferSizeAsBigDecimal();
        rate.addAskLadder(new DefaultRate.DefaultLadder(askTradable, askPrice, BigDecimal.ZERO, askUpper));

        boolean bidTradable = wrapper.getTradableAsBoolean();
        BigDecimal bidPrice = wrapper.getBidPxAsBigDecimal();
        BigDecimal bidUpper = wrapper.getBidSizeAsBigDecimal();
        rate.addBidLadder(new DefaultRate.DefaultLadder(bidTradable, bidPrice, BigDecimal.ZERO, bidUpper));

        String quoteReqId = wrapper.getQuoteReqIdAsString();
        // The rate is matched to its subscription by QuoteReqID. If no record is stored under that
        // id, sub is null and the listeners receive null with the rate.
        QuoteSubscription sub = this.subscriptions.get(quoteReqId);
        notifyOnRate(sub, rate);
    }

    private void notifyOnSubscribe(QuoteSubscription sub) {

        // Each listener is called inside its own try block, so one that throws is only logged and
        // the rest are still notified.
        for (SubscriptionListener listener : this.listeners) {
            try {
                listener.onSubscribe(sub);
            } catch (Exception e) {
                LOGGER.error("failed to notify listener: " + listener + ", subscription: " + sub, e);
            }
        }
    }

    private void notifyOnReject(QuoteSubscription sub, QuoteRejectReason reason) {

        for (SubscriptionListener listener : this.listeners) {
            try {
                listener.onReject(sub, reason);
            } catch (Exception e) {
                LOGGER.error("failed to notify listener: " + listener + ", subscription: " + sub, e);
            }
        }
    }

    private void notifyOnUnsubscribe(List<QuoteSubscription> subs) {

        for (SubscriptionListener listener : this.listeners) {
            try {
                // All subscriptions dropped at logout go to each listener in a single call, not
                // one call per subscription.
                listener.onUnsubscribe(subs);
            } catch (Exception e) {
                LOGGER.error("failed to notify listener: " + listener + ", subscriptions: " + subs, e);
            }
        }
    }

    private void notifyOnRate(QuoteSubscription sub, Rate rate) {

        for (SubscriptionListener listener : this.listeners) {
            try {
                listener.onRate(sub, rate);
            } catch (Exception e) {
                LOGGER.error("failed to notify listener: " + listener + ", subscription: " + sub + ", rate: " + rate, e);
            }
        }
    }

    /**
     * Routes the three handled message types to the session's handler methods. Each overload logs
     * the raw message when verbose mode is on, then catches and logs any failure, so a bad message
     * does not stop later ones.
     */
    protected class MessageHandler extends MessageCracker {

        public void onMessage(TradingSessionStatus message, SessionID sessionID) throws FieldNotFound,
                UnsupportedMessageType, IncorrectTagValue {
            try {
                if (isVerbose()) {
                    LOGGER.info("received a message: {}, session: {}", message, getSessionID());
                }

                // This updates the volatile status field inherited from FixClientSession, which
                // getTradingSessionStatus reads.
                onTradingSessionStatus(message);
            } catch (Exception e) {
                LOGGER.error("failed to process message: " + message + ", session: " + getSessionID(), e);
            }
        }

        public void onMessage(QuoteRequestReject message, SessionID sessionID) throws FieldNotFound,
                UnsupportedMessageType, IncorrectTagValue {
            try {
                if (isVerbose()) {
                    LOGGER.info("received a message: {}, session: {}", message, getSessionID());
                }

                onQuoteRequestReject(message);
            } catch (Exception e) {
                LOGGER.error("failed to process message: {}, session: {}", message, getSessionID());
            }
        }

        public void onMessage(Quote message, SessionID sessionID) throws FieldNotFound, UnsupportedMessageType,
                IncorrectTagValue {
            try {
                if (isVerbose()) {
                    LOGGER.info("received a message: {}, session: {}", message, getSessionID());
                }

                onQuote(message);
            } catch (Exception e) {
                LOGGER.error("failed to process message: {}, session: {}", message, getSessionID());
            }
        }
    }
}
