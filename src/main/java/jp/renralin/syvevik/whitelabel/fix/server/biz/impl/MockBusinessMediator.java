/*
 * Connects the core pricing and trading managers to the mediator contract. Most queries go
 * straight to the injected managers, and start registers inner listeners that turn core rate and
 * market status events into listener notifications. Filling turns a FIX order and its
 * acknowledgement into a core customer order, has the trading manager fill it, and then builds a
 * new execution report from the result. Both managers must be set before start, because start and
 * every query use them.
 */
package jp.renralin.syvevik.whitelabel.fix.server.biz.impl;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicLong;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.ExecutionType;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderStatus;
import jp.renralin.syvevik.whitelabel.core.glossary.TradingSide;
import jp.renralin.syvevik.whitelabel.core.pricing.PricingManager;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEvent;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEventListener;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEventType;
import jp.renralin.syvevik.whitelabel.core.trading.CustomerOrder;
import jp.renralin.syvevik.whitelabel.core.trading.TradingManager;
import jp.renralin.syvevik.whitelabel.core.trading.event.TradingEvent;
import jp.renralin.syvevik.whitelabel.core.trading.event.TradingEventListener;
import jp.renralin.syvevik.whitelabel.core.trading.event.TradingEventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickfix.field.LastPx;
import quickfix.field.OrdStatus;
import quickfix.field.OrderID;
import quickfix.field.SettlDate;
import quickfix.field.Side;
import quickfix.field.Text;
import quickfix.field.TradeDate;
import quickfix.field.TransactTime;
import quickfix.fix44.ExecutionReport;
import quickfix.fix44.NewOrderSingle;

public class MockBusinessMediator extends AbstractBusinessMediator {

    protected class PricingEventListenerImpl implements PricingEventListener {

        @Override
        public void onEvent(PricingEvent event) {
            // process rate event
            if (event.getType() == PricingEventType.RATE) {
                // Only RATE events are passed on, and the cast assumes that the data of such an
                // event is a Rate.
                Rate rate = (Rate) event.getData();
                notifyOnRate(rate);
            }
        }

    } // class PricingEventListenerImpl

    protected class TradingEventListenerImpl implements TradingEventListener {

        @Override
        public void onEvent(TradingEvent event) {
            // process market status event
            if (event.getType() == TradingEventType.MARKET_STATUS) {
                // The Boolean is unboxed when it is passed on, so the event data must be non-null.
                Boolean isMarketOpen = (Boolean) event.getData();
                notifyOnMarketStatus(isMarketOpen);
            }
        }

    } // class TradingEventListenerImpl

    private static final Logger LOGGER = LoggerFactory.getLogger(MockBusinessMediator.class);

    private PricingManager pricingManager;

    private TradingManager tradingManager;

    /**
     * Milliseconds after order acceptance after which the trading session treats a fill result as
     * stale. It is atomic so it can be changed while running, and it defaults to 120 * 1000 =
     * 120000 ms, two minutes.
     */
    private final AtomicLong executionUnknownInterval;

    private final PricingEventListener pricingEventListener = new PricingEventListenerImpl();

    private final TradingEventListener tradingEventListener = new TradingEventListenerImpl();


    public MockBusinessMediator() {
        this.executionUnknownInterval = new AtomicLong(120 * 1000);
    }

    @Override
    protected void doStart() throws Exception {
        // Registers with both managers' event managers so that events start reaching this
        // mediator's listeners. doStop removes them before calling the parent.
        super.doStart();
        getPricingManager().getEventManager().addEventListener(this.pricingEventListener);
        getTradingManager().getEventManager().addEventListener(this.tradingEventListener);
    }

    @Override
    protected void doStop(long timeout) throws Exception {
        getPricingManager().getEventManager().removeEventListener(this.pricingEventListener);
        getTradingManager().getEventManager().removeEventListener(this.tradingEventListener);
        super.doStop(timeout);
    }

    @Override
    public long getExecutionUnknownInterval() {
        return this.executionUnknownInterval.get();
    }

    public void setExecutionUnknownInterval(long interval) {
        this.executionUnknownInterval.set(interval);
    }

    public PricingManager getPricingManager() {
        return this.pricingManager;
    }

    public void setPricingManager(PricingManager pricingManager) {
        this.pricingManager = pricingManager;
    }

    public TradingManager getTradingManager() {
        return this.tradingManager;
    }

    public void setTradingManager(TradingManager tradingManager) {
        this.tradingManager = tradingManager;
    }

    @Override
    public boolean isMarketOpen() {
        return getTradingManager().isMarketOpen();
    }

    @Override
    public String generateOrderId() {
        return getTradingManager().generateOrderId();
    }

    @Override
    public boolean isFeedable(CurrencyPair currencyPair) {
        return getPricingManager().isFeedable(currencyPair);
    }

    @Override
    public boolean isTradable(CurrencyPair currencyPair) {
        return getTradingManager().isTradable(currencyPair);
    }

    @Override
    public ExecutionReport fill(NewOrderSingle request, ExecutionReport report) throws Exception {
        // build a trading order.
        CustomerOrder order = new CustomerOrder();
        // Order id and status come from the report, so the acknowledgement passed in must already
        // carry them.
        order.setOrderId(report.getOrderID().getValue());
        order.setOrderStatus(OrderStatus.parse(report.getOrdStatus().getValue()));
        // A side other than BUY or SELL leaves the order side unset.
        if (request.getSide().getValue() == Side.BUY) {
            order.setSide(TradingSide.BUY);
        } else if (request.getSide().getValue() == Side.SELL) {
            order.setSide(TradingSide.SELL);
        }
        // set slippage to zero
        order.setSlippage(BigDecimal.ZERO);
        order.setCurrencyPair(CurrencyPair.valueOf(request.getSymbol().getValue()));
        // Going through String.valueOf keeps the double's short decimal form, so 0.1 becomes
        // BigDecimal 0.1 and not its long binary expansion.
        order.setOrderAmount(new BigDecimal(String.valueOf(request.getOrderQty().getValue())));
        order.setOrderPrice(new BigDecimal(String.valueOf(request.getPrice().getValue())));
        order.setOrderPriceId(request.getQuoteID().getValue());
        order.setExecutionType(ExecutionType.MARKET_ORDER);
        order.setOrderTime(request.getTransactTime().getValue());
        // Status, execution time, price, dates and reject reason are all read below from this same
        // order object after the call.
        getTradingManager().fill(order);
        LOGGER.info("filled an order: {}", order);

        // build an execution report
        ExecutionReport r = new ExecutionReport();
        // A new report is built and the caller's report is left unchanged. Identifying fields are
        // copied from the acknowledgement, while order id and status come from the filled order.
        if (report.isSetAccount()) {
            r.set(report.getAccount());
        }
        r.set(report.getClOrdID());
        r.set(report.getSymbol());
        r.set(report.getSide());
        r.set(report.getOrderQty());
        r.set(report.getPrice());
        r.set(new OrderID(order.getOrderId()));
        r.set(new OrdStatus(order.getOrderStatus().getValue()));
        // A FILLED report carries execution time, settlement date, trade date and last price. Any
        // other status carries only the reject reason's name as text.
        if (order.getOrderStatus() == OrderStatus.FILLED) {
            r.set(new TransactTime(order.getExecutionTime()));
            r.set(new SettlDate(order.getSettleDate().getValue()));
            r.set(new TradeDate(order.getExecutionDate().getValue()));
            r.set(new LastPx(order.getExecutionPrice().doubleValue()));
        } else {
            r.set(new Text(order.getExecutionRejectReason().name()));
        }
        return r;
    }

}
