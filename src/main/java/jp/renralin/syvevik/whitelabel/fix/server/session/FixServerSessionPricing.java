/*
 * Serves quotes on one FIX session. Each QuoteRequest is validated, then either rejected or stored
 * as a subscription for its currency pair. A rate pushed by the mediator is sent as a Quote only
 * while the market is open and its pair is subscribed. Logon and market status changes send a
 * trading session status, and logout drops all subscriptions. The session registers as a mediator
 * listener when it is created, so the mediator must be set before that.
 */
package jp.renralin.syvevik.whitelabel.fix.server.session;

import java.util.concurrent.ConcurrentHashMap;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.util.QuoteSubscription;
import jp.renralin.syvevik.whitelabel.fix.common.wrapper.fix44.QuoteRequestWrapper;
import jp.renralin.syvevik.whitelabel.fix.server.biz.BusinessMediator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickfix.FieldNotFound;
import quickfix.IncorrectDataFormat;
import quickfix.IncorrectTagValue;
import quickfix.Message;
import quickfix.MessageCracker;
import quickfix.SessionID;
import quickfix.UnsupportedMessageType;
import quickfix.field.BidPx;
import quickfix.field.BidSize;
import quickfix.field.OfferPx;
import quickfix.field.OfferSize;
import quickfix.field.QuoteID;
import quickfix.field.QuoteReqID;
import quickfix.field.QuoteRequestRejectReason;
import quickfix.field.QuoteType;
import quickfix.field.Symbol;
import quickfix.field.TransactTime;
import quickfix.fix44.Quote;
import quickfix.fix44.QuoteRequest;
import quickfix.fix44.QuoteRequestReject;

public class FixServerSessionPricing extends FixServerSession implements BusinessMediator.Listener {

    protected class MessageHandler extends MessageCracker {

        public MessageHandler() {
        }

        public void onMessage(QuoteRequest message, SessionID sessionID) throws FieldNotFound, UnsupportedMessageType, IncorrectTagValue {
            // Passes a cracked QuoteRequest to onQuoteRequest, and logs any exception without
            // passing it on to the session.
            try {
                if (isVerbose()) {
                    LOGGER.info("received a message: {}, session: {}", message, getSessionID());
                }
                onQuoteRequest(message);
            } catch (Exception e) {
                LOGGER.error(new StringBuilder()
                    .append("failed to process message: ")
                    .append(message)
                    .append(", session: ")
                    .append(getSessionID())
                    .toString(), e);
            }
        }

    } // class MessageHandler

    private static final Logger LOGGER = LoggerFactory.getLogger(FixServerSessionPricing.class);

    private final MessageHandler messageHandler;

    /**
     * Keyed by currency pair, so a later request for the same pair replaces the earlier one and
     * later quotes carry the newer QuoteReqID. A concurrent map lets rate callbacks read while
     * requests write.
     */
    private final ConcurrentHashMap<CurrencyPair, QuoteSubscription> subscriptions;

    public FixServerSessionPricing(FixApplication application, SessionID sessionID) {
        super(application, sessionID);
        this.messageHandler = new MessageHandler();
        this.subscriptions = new ConcurrentHashMap<CurrencyPair, QuoteSubscription>();
    }

    @Override
    public void onCreate() {
        // Registering here means rates arrive even before logon, but sendQuote drops them until a
        // request has been accepted.
        super.onCreate();
        getBusinessMediator().addListener(this);
    }

    @Override
    public void onLogon() {
        super.onLogon();
        super.sendTradingSessionStatus(getBusinessMediator().isMarketOpen());
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // Clearing the subscriptions stops quotes after logout, so a client must send a new
        // request after its next logon.
        this.subscriptions.clear();
    }

    @Override
    public void fromApp(Message message) throws FieldNotFound, IncorrectDataFormat, IncorrectTagValue, UnsupportedMessageType {
        // process application message generic process.
        super.fromApp(message);
        // process application specific message process.
        this.messageHandler.crack(message, getSessionID());
    }

    @Override
    public void onRate(Rate rate) {
        // A failed send is logged as a warning without its stack trace, so the failure stays
        // within this session.
        try {
            // send a quote
            sendQuote(rate);
        } catch (Exception e) {
            LOGGER.warn("failed to send quote, rate: {}, session: {}", rate, getSessionID());
        }
    }

    @Override
    public void onMarketStatus(boolean isMarketOpen) {
        // The argument is ignored and the status is read again from the mediator.
        super.sendTradingSessionStatus(getBusinessMediator().isMarketOpen());
    }

    /**
     * Processes QuoteRequest.
     * @param request QuoteRequest.
     * @throws Exception errors.
     */
    protected void onQuoteRequest(QuoteRequest request) throws Exception {
        // validate quote request.
        QuoteRequestRejectReason reason = validateQuoteRequest(request);
        // A rejection sends back the QuoteReqID with the reason and creates no subscription.
        if (reason != null) {
            LOGGER.warn("quote request was rejected, reason: {}, session: {}", reason.getValue(), getSessionID());
            QuoteRequestReject reject = new QuoteRequestReject();
            reject.set(request.getQuoteReqID());
            reject.set(reason);
            send(reject);
            return;
        }

        QuoteRequestWrapper wrapper = new QuoteRequestWrapper(request);
        String symbol = wrapper.getSymbolAsString();
        String quoteReqId = wrapper.getQuoteReqID().getValue();
        // Validation has already checked that the symbol is valid and feedable, so valueOf is
        // expected to succeed here.
        QuoteSubscription sub = new QuoteSubscription(getSessionID().toString(), quoteReqId, CurrencyPair.valueOf(symbol));
        this.subscriptions.put(sub.getCurrencyPair(), sub);

        LOGGER.info("quote request was accepted, session: {}, quoteReqId: {}, currency pair: {}",
            new Object[] {getSessionID(), quoteReqId, sub.getCurrencyPair()});
    }

    /**
     * Validates an incoming QuoteRequest.
     * @param request quote request from client.
     * @return <code>null</code> on acceptable, otherwise rejection reason.
     * @throws Exception errors.
     */
    protected QuoteRequestRejectReason validateQuoteRequest(QuoteRequest request) throws Exception {
        // Checks run in order and the first failure is returned. A closed market and a missing
        // QuoteReqID are both reported as OTHER.
        QuoteRequest.NoRelatedSym noRelatedSym;
        Symbol symbol;

        // check market status
        if (getBusinessMediator().isMarketOpen() == false) {
            return new QuoteRequestRejectReason(QuoteRequestRejectReason.OTHER);
        }

        // check QuoteReqID
        if (request.getQuoteReqID() == null) {
            return new QuoteRequestRejectReason(QuoteRequestRejectReason.OTHER);
        }

        // check NoRelatedSym
        noRelatedSym = new QuoteRequest.NoRelatedSym();
        // Exactly one related-symbol group is required, and zero or several are rejected, so each
        // request subscribes to exactly one pair.
        if (request.getGroupCount(noRelatedSym.getFieldTag()) != 1) {
            return new QuoteRequestRejectReason(QuoteRequestRejectReason.OTHER);
        }

        // check Symbol
        request.getGroup(1, noRelatedSym);
        symbol = noRelatedSym.getSymbol();
        if (symbol == null || CurrencyPair.isValid(symbol.getValue()) == false) {
            return new QuoteRequestRejectReason(QuoteRequestRejectReason.UNKNOWN_SYMBOL);
        }
        CurrencyPair currencyPair = CurrencyPair.valueOf(symbol.getValue());
        // A valid pair that the pricing side can't feed is also reported as UNKNOWN_SYMBOL.
        if (getBusinessMediator().isFeedable(currencyPair) == false) {
            return new QuoteRequestRejectReason(QuoteRequestRejectReason.UNKNOWN_SYMBOL);
        }

        return null;
    }

    protected void sendQuote(Rate rate) throws Exception {
        // check market status
        if (getBusinessMediator().isMarketOpen() == false) {
            return;
        }

        // check subscription
        QuoteSubscription sub = this.subscriptions.get(rate.getCurrencyPair());
        // Rates for pairs with no accepted request are dropped without any message.
        if (sub == null) {
            return;
        }

        // build response message
        Quote quote = new Quote();
        quote.set(new QuoteReqID(sub.getQuoteReqId()));
        quote.set(new Symbol(rate.getCurrencyPair().toString()));
        quote.set(new QuoteID(rate.getRateId()));
        quote.set(new QuoteType(rate.isTradable() ? QuoteType.TRADEABLE : QuoteType.INDICATIVE));
        // Only the first ladder on each side is quoted, with its price as the price and its upper
        // amount as the size. An empty ladder list throws here, and onRate logs it.
        quote.set(new OfferPx(rate.getAskLadders().get(0).getPrice().doubleValue()));
        quote.set(new OfferSize(rate.getAskLadders().get(0).getUpperAmount().doubleValue()));
        quote.set(new BidPx(rate.getBidLadders().get(0).getPrice().doubleValue()));
        quote.set(new BidSize(rate.getBidLadders().get(0).getUpperAmount().doubleValue()));
        quote.set(new TransactTime(rate.getRateTime()));

        send(quote);
    }

}
