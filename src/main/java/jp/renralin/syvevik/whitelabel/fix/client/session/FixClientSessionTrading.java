/*
 * Places orders over one trading FIX session and follows each order through its execution reports.
 * placeOrder builds a market NewOrderSingle from a ClientOrder, registers the order under its
 * client order id before sending, and tells listeners once it has been sent. ExecutionReport
 * messages come in through fromApp and are dispatched by the inner MessageHandler to
 * onExecutionReport. That method finds the pending order by ClOrdID, updates it, and notifies
 * listeners according to the reported status. An order stays pending while its status is NEW and
 * is dropped on any other status.
 */
package jp.renralin.syvevik.whitelabel.fix.client.session;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.renralin.syvevik.whitelabel.core.glossary.BusinessDate;
import jp.renralin.syvevik.whitelabel.core.glossary.ExecutionRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderStatus;
import jp.renralin.syvevik.whitelabel.core.glossary.TradingSide;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.TradingListener;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;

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
import quickfix.field.Account;
import quickfix.field.ClOrdID;
import quickfix.field.OrdType;
import quickfix.field.OrderQty;
import quickfix.field.Price;
import quickfix.field.QuoteID;
import quickfix.field.Side;
import quickfix.field.Symbol;
import quickfix.field.TransactTime;
import quickfix.fix44.ExecutionReport;
import quickfix.fix44.NewOrderSingle;
import quickfix.fix44.TradingSessionStatus;

/**
 * FIX client session for trading subsystem.
 *
 */
public class FixClientSessionTrading extends FixClientSession {

    private static final Logger LOGGER = LoggerFactory.getLogger(FixClientSessionTrading.class);

    // The order message handler.
    private final MessageHandler messageHandler = new MessageHandler();

    // Keep the trading listeners.
    private final List<TradingListener> listeners = new CopyOnWriteArrayList<TradingListener>();

    // Orders waiting for execution reports, keyed by client order id.
    private final ConcurrentHashMap<String, ClientOrder> pendingOrders = new ConcurrentHashMap<String, ClientOrder>();

    /**
     * Create a FIX client session for trading subsystem.
     *
     * @param application
     *            the FIX application.
     * @param sessionID
     *            the FIX session ID.
     */
    public FixClientSessionTrading(FixApplication application, SessionID sessionID) {
        super(application, sessionID);
    }

    /**
     * Handle incoming messages: ExecutionReport and TradingSessionStatus.
     */
    @Override
    public void fromApp(Message message) throws FieldNotFound, IncorrectDataFormat, IncorrectTagValue,
            UnsupportedMessageType {

        // The base class sees every application message before it is cracked here.
        super.fromApp(message);
        // Failures raised inside the cracked handlers are logged by MessageHandler and do not
        // propagate to the caller.
        this.messageHandler.crack(message, this.getSessionID());
    }

    /**
     * Attach a trading listener.
     *
     * @param listener
     *            the trading listener.
     */
    public boolean addTradingListener(TradingListener listener) {

        // The list is copy-on-write, so listeners may be added or removed while a notification
        // loop is running. A listener added twice is called twice.
        return this.listeners.add(listener);
    }

    /**
     * De-attach a trading listener.
     *
     * @param listener
     *            the trading listener.
     */
    public boolean removeTradingListener(TradingListener listener) {

        return this.listeners.remove(listener);
    }

    /**
     * Generate and send a NewOrderSingle message.
     *
     * @param order
     *            the order to place.
     * @throws Exception
     */
    public void placeOrder(ClientOrder order) throws Exception {

        NewOrderSingle message = new NewOrderSingle();
        message.set(new Account(order.getAccount()));
        message.set(new ClOrdID(order.getClientOrderId()));
        message.set(new Symbol(order.getCurrencyPair().toString()));
        // Amount and price go through doubleValue, because these QuickFIX/J fields hold doubles.
        message.set(new OrderQty(order.getOrderAmount().doubleValue()));
        message.set(new Price(order.getOrderPrice().doubleValue()));
        message.set(new QuoteID(order.getOrderPriceId()));
        // The order type is always MARKET, even though the price and the quote id from the order
        // are sent with it.
        message.set(new OrdType(OrdType.MARKET));
        // Any side other than BUY is sent as SELL.
        message.set(new Side(order.getSide() == TradingSide.BUY ? Side.BUY : Side.SELL));
        message.set(new TransactTime(order.getOrderTime()));

        // Store it first.
        this.pendingOrders.put(order.getClientOrderId(), order);

        if (send(message)) {
            LOGGER.info("order was successfully sent, order: {}", order);
            notifyOnDeliver(order);
        } else {
            // If sending failed, remove the order.
            this.pendingOrders.remove(order.getClientOrderId(), order);

            throw new NestableException("failed to send new order single: " + message + ", session: " + getSessionID());
        }
    }

    /**
     * Handle ExecutionReport message to fill the ClientOrder instance.
     *
     * @param report the message to handle.
     */
    protected void onExecutionReport(ExecutionReport report) throws Exception {

        String clOrdId = report.getClOrdID().getValue();
        // The status is parsed before the lookup, so it is logged even for an id that is not
        // pending.
        OrderStatus orderStatus = OrderStatus.parse(report.getOrdStatus().getValue());
        LOGGER.info("received an execution report, clOrdID:{}, ordStatus: {}", clOrdId, orderStatus.name());

        ClientOrder order = this.pendingOrders.get(clOrdId);
        if (order == null) {
            // This is thrown for an id that is not pending, for example an id whose order already
            // reached a non-NEW status. MessageHandler catches and logs it.
            throw new Exception("failed to get order by client order id: " + clOrdId + ", execution report: "
                    + report);
        }

        // The status is written and the order removed before any report fields are read. If a
        // later field is missing, the order is left removed with its new status and no listener is
        // notified.
        order.setOrderStatus(orderStatus);
        if (order.getOrderStatus() != OrderStatus.NEW) {
            // The order will be removed if it's going to the final state.
            this.pendingOrders.remove(clOrdId);
        }

        if (order.getOrderStatus() == OrderStatus.NEW) {
            // OK
            order.setOrderId(report.getOrderID().getValue());
            notifyOnAccept(order);
        } else if (order.getOrderStatus() == OrderStatus.REJECTED) {
            // Bad order
            order.setOrderRejectReason(OrderRejectReason.parse(report.getOrdRejReason().getValue()));
            notifyOnReject(order);
        } else if (order.getOrderStatus() == OrderStatus.FAILED) {
            // Bad execution
            order.setExecutionRejectReason(ExecutionRejectReason.valueOf(report.getText().getValue()));
            notifyOnFail(order);
        } else if (order.getOrderStatus() == OrderStatus.FILLED) {
            // Done
            order.setExecutionPrice(new BigDecimal(String.valueOf(report.getLastPx().getValue())));
            order.setExecutionTime(report.getTransactTime().getValue());
            // The trade date and the settlement date are both wrapped as BusinessDate values.
            order.setExecutionDate(new BusinessDate(report.getTradeDate().getValue()));
            order.setSettleDate(new BusinessDate(report.getSettlDate().getValue()));
            notifyOnFill(order);
        } else {
            // Invalid
            throw new Exception("invalid order status, client order id: " + clOrdId + ", order status: "
                    + report.getOrdStatus().getValue());
        }
    }

    private void notifyOnDeliver(ClientOrder order) {

        // Each listener is notified inside its own try block, so one that throws is logged and the
        // others still run. The same pattern is used by all five notify methods.
        for (TradingListener listener : this.listeners) {
            try {
                listener.onDeliver(order);
            } catch (Exception e) {
                LOGGER.error("failed to notify listener: " + listener + ", order: " + order, e);
            }
        }
    }

    private void notifyOnAccept(ClientOrder order) {

        for (TradingListener listener : this.listeners) {
            try {
                listener.onAccept(order);
            } catch (Exception e) {
                LOGGER.error("failed to notify listener: " + listener + ", order: " + order, e);
            }
        }
    }

    private void notifyOnReject(ClientOrder order) {

        for (TradingListener listener : this.listeners) {
            try {
                listener.onReject(order);
            } catch (Exception e) {
                LOGGER.error("failed to notify listener: " + listener + ", order: " + order, e);
            }
        }
    }

    private void notifyOnFail(ClientOrder order) {

        for (TradingListener listener : this.listeners) {
            try {
                listener.onFail(order);
            } catch (Exception e) {
                LOGGER.error("failed to notify listener: " + listener + ", order: " + order, e);
            }
        }
    }

    private void notifyOnFill(ClientOrder order) {

        for (TradingListener listener : this.listeners) {
            try {
                listener.onFill(order);
            } catch (Exception e) {
                LOGGER.error("failed to notify listener: " + listener + ", order: " + order, e);
            }
        }
    }

    /**
     * Routes TradingSessionStatus and ExecutionReport messages to the session's handler methods.
     * Each overload logs the raw message when verbose mode is on, then catches and logs any
     * exception with its stack trace.
     */
    protected class MessageHandler extends MessageCracker {

        public void onMessage(TradingSessionStatus message, SessionID sessionID) throws FieldNotFound,
                UnsupportedMessageType, IncorrectTagValue {
            try {
                if (isVerbose()) {
                    LOGGER.info("received a message: {}, session: {}", message, getSessionID());
                }

                onTradingSessionStatus(message);
            } catch (Exception e) {
                LOGGER.error("failed to process message: " + message + ", session: " + getSessionID(), e);
            }
        }

        public void onMessage(ExecutionReport message, SessionID sessionID) throws FieldNotFound,
                UnsupportedMessageType, IncorrectTagValue {
            try {
                if (isVerbose()) {
                    LOGGER.info("received a message: {}, session: {}", message, getSessionID());
                }

                // An exception thrown here, such as an unknown client order id or an invalid
                // status, ends up only in the error log.
                onExecutionReport(message);
            } catch (Exception e) {
                LOGGER.error("failed to process message: " + message + ", session: " + getSessionID(), e);
            }
        }
    }
}
