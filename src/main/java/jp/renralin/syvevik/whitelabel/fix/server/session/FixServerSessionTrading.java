/*
 * Handles orders on one FIX session. Each NewOrderSingle is validated and answered at once with a
 * NEW or REJECTED execution report. An accepted order is then filled through the mediator, and the
 * result report is sent only if it arrives within the mediator's interval. Logon and market status
 * changes send a trading session status, rate notifications are ignored, and the session registers
 * as a mediator listener when created, so the mediator must be set first.
 */
package jp.renralin.syvevik.whitelabel.fix.server.session;

import java.math.BigDecimal;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.server.biz.BusinessMediator;
import jp.syvevik.adv.common.utils.MathUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickfix.FieldNotFound;
import quickfix.IncorrectDataFormat;
import quickfix.IncorrectTagValue;
import quickfix.Message;
import quickfix.MessageCracker;
import quickfix.SessionID;
import quickfix.UnsupportedMessageType;
import quickfix.field.ClOrdID;
import quickfix.field.OrdRejReason;
import quickfix.field.OrdStatus;
import quickfix.field.OrderID;
import quickfix.field.OrderQty;
import quickfix.field.Price;
import quickfix.field.QuoteID;
import quickfix.field.Side;
import quickfix.field.Symbol;
import quickfix.field.TransactTime;
import quickfix.fix44.ExecutionReport;
import quickfix.fix44.NewOrderSingle;

public class FixServerSessionTrading extends FixServerSession implements BusinessMediator.Listener {

    protected class MessageHandler extends MessageCracker {

        public MessageHandler() {
        }

        /**
         * Passes a cracked NewOrderSingle to onNewOrderSingle, and logs any exception without
         * passing it up to the session.
         */
        public void onMessage(NewOrderSingle message, SessionID sessionID) throws FieldNotFound, UnsupportedMessageType, IncorrectTagValue {
            try {
                if (isVerbose()) {
                    LOGGER.info("received a message: {}, session: {}", message, getSessionID());
                }
                onNewOrderSingle(message);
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

    private static final Logger LOGGER = LoggerFactory.getLogger(FixServerSessionTrading.class);

    private final MessageHandler messageHandler;

    public FixServerSessionTrading(FixApplication application, SessionID sessionID) {
        super(application, sessionID);
        this.messageHandler = new MessageHandler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getBusinessMediator().addListener(this);
    }

    @Override
    public void onLogon() {
        super.onLogon();
        super.sendTradingSessionStatus(getBusinessMediator().isMarketOpen());
    }

    @Override
    public void fromApp(Message message) throws FieldNotFound, IncorrectDataFormat, IncorrectTagValue, UnsupportedMessageType {
        // process application message generic process.
        super.fromApp(message);
        // process application specific message process.
        this.messageHandler.crack(message, getSessionID());
    }

    /**
     * Trading sessions get rates through the listener contract but send nothing for them.
     */
    @Override
    public void onRate(Rate rate) {
    }

    @Override
    public void onMarketStatus(boolean isMarketOpen) {
        super.sendTradingSessionStatus(getBusinessMediator().isMarketOpen());
    }

    /**
     * Processes NewOrderSingle.
     * @param order NewOrderSingle.
     * @throws Exception errors.
     */
    protected void onNewOrderSingle(NewOrderSingle order) throws Exception {
        LOGGER.info("received an order, client order id: {}", order.getClOrdID().getValue());

        // record accept time
        long acceptTime = System.currentTimeMillis();

        // validate order.
        OrdRejReason reason = validateNewOrderSingle(order);

        // build response.
        ExecutionReport report1 = new ExecutionReport();

        // Identifying fields are copied from the order. Quantity and price are copied only when
        // present, because a missing one is itself a reason to reject.
        if (order.isSetAccount()) {
            report1.set(order.getAccount());
        }
        report1.set(order.getClOrdID());
        report1.set(order.getSymbol());
        report1.set(order.getSide());
        if (order.isSetOrderQty()) {
            report1.set(order.getOrderQty());
        }
        if (order.isSetPrice()) {
            report1.set(order.getPrice());
        }

        if (reason == null) {
            report1.set(new OrdStatus(OrdStatus.NEW));
            // The order id is assigned only when the order is accepted. fill later reads it, along
            // with the NEW status, from this report.
            report1.set(new OrderID(getBusinessMediator().generateOrderId()));

            LOGGER.info("order was accepted, clOrdID: {}", order.getClOrdID().getValue());
        } else {
            report1.set(new OrdStatus(OrdStatus.REJECTED));
            report1.set(reason);

            LOGGER.info("order was rejected, clOrdID: {}, reason: {}", order.getClOrdID().getValue(), reason);
        }

        // send execution report.
        if (send(report1) == false) {
            return;
        }

        // if rejected then nothing to process.
        if (reason != null) {
            return;
        }

        // build global order, and fill it.
        ExecutionReport report2 = getBusinessMediator().fill(order, report1);

        // check order execution result time.
        long interval = getBusinessMediator().getExecutionUnknownInterval();
        // acceptTime is taken before validation, so the interval covers all processing. Example:
        // an order accepted at t=1000 with interval 120000 whose fill returns at 121500 gives
        // 121000 < 121500, so the result is only logged as stale and not sent, even though the
        // fill has already happened.
        if ((acceptTime + interval) < System.currentTimeMillis()) {
            LOGGER.warn("stale execution result, clOrdID: {}", order.getClOrdID().getValue());
        } else {
            // send execution report.
            send(report2);
        }
    }

    protected OrdRejReason validateNewOrderSingle(NewOrderSingle order) throws Exception {
        ClOrdID clOrdId;
        Symbol symbol;
        OrderQty orderQty;
        Price price;
        QuoteID quoteId;
        Side side;
        TransactTime transactTime;

        // Checks run in order and the first reason found is returned. A null result means the
        // order is accepted.
        clOrdId = order.getClOrdID();
        if (clOrdId == null || clOrdId.getValue().equals("")) {
            return new OrdRejReason(OrdRejReason.OTHER);
        }

        symbol = order.getSymbol();
        if (symbol == null || CurrencyPair.isValid(symbol.getValue()) == false) {
            return new OrdRejReason(OrdRejReason.UNKNOWN_SYMBOL);
        }
        CurrencyPair currencyPair = CurrencyPair.valueOf(symbol.getValue());
        // A valid pair that isn't tradable is also reported as UNKNOWN_SYMBOL.
        if (getBusinessMediator().isTradable(currencyPair) == false) {
            return new OrdRejReason(OrdRejReason.UNKNOWN_SYMBOL);
        }

        orderQty = order.isSetOrderQty() ? order.getOrderQty() : null;
        if (orderQty == null) {
            // INCORRECT_QUANTITY is used for a missing or invalid quantity.
            return new OrdRejReason(OrdRejReason.INCORRECT_QUANTITY);
        }
        // String.valueOf avoids the binary expansion of the double. A negative or fractional
        // quantity such as 1000.5 is rejected, and the sign check lets zero through.
        BigDecimal orderAmount = new BigDecimal(String.valueOf(orderQty.getValue()));
        if (orderAmount.compareTo(BigDecimal.ZERO) < 0 || MathUtils.hasFractionalValue(orderAmount)) {
            return new OrdRejReason(OrdRejReason.INCORRECT_QUANTITY);
        }

        price = order.isSetPrice() ? order.getPrice() : null;
        if (price == null) {
            return new OrdRejReason(OrdRejReason.OTHER);
        }
        BigDecimal orderPrice = new BigDecimal(String.valueOf(price.getValue()));
        // Zero is allowed, and only a negative price is rejected.
        if (orderPrice.compareTo(BigDecimal.ZERO) < 0) {
            return new OrdRejReason(OrdRejReason.OTHER);
        }

        quoteId = order.isSetQuoteID() ? order.getQuoteID() : null;
        // The QuoteID must be present and non-empty, because fill copies it into the order as its
        // price id.
        if (quoteId == null || quoteId.getValue().equals("")) {
            return new OrdRejReason(OrdRejReason.OTHER);
        }

        side = order.getSide();
        // Only BUY and SELL are accepted, which are the two sides that fill maps onto the core
        // order.
        if (side == null || (side.getValue() != Side.BUY && side.getValue() != Side.SELL)) {
            return new OrdRejReason(OrdRejReason.OTHER);
        }

        transactTime = order.getTransactTime();
        if (transactTime == null) {
            return new OrdRejReason(OrdRejReason.OTHER);
        }


        return null;
    }

}
