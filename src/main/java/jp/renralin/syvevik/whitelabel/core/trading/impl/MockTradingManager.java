/*
 * Fills customer orders locally, with no external market: fill runs validate, then marks the order
 * FILLED with execution and settle dates, or FAILED with the reject reason. validate checks, in
 * order, the market flag, the currency pair, the freshness of the latest and the quoted rate from
 * a rate cache, the amount, and the price against the quoted ladder, then picks the execution
 * price by the configured type. The rate cache is fed by pricing events, so setPricingManager must
 * be called before doStart, which registers the cache as a listener. openMarket and closeMarket
 * publish through the trading event manager, so they need doStart (or setEventManager) first.
 * Order ids draw on one static counter shared by every instance.
 */
package jp.renralin.syvevik.whitelabel.core.trading.impl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import jp.renralin.syvevik.whitelabel.core.glossary.BusinessDate;
import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.ExecutionPriceType;
import jp.renralin.syvevik.whitelabel.core.glossary.ExecutionRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderStatus;
import jp.renralin.syvevik.whitelabel.core.glossary.TradingSide;
import jp.renralin.syvevik.whitelabel.core.pricing.PricingManager;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate.Ladder;
import jp.renralin.syvevik.whitelabel.core.pricing.cache.EventDrivenRateCache;
import jp.renralin.syvevik.whitelabel.core.pricing.cache.impl.DefaultEventDrivenRateCache;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEventType;
import jp.renralin.syvevik.whitelabel.core.trading.CustomerOrder;
import jp.renralin.syvevik.whitelabel.core.trading.event.TradingEvent;
import jp.renralin.syvevik.whitelabel.core.trading.event.TradingEventManager;
import jp.renralin.syvevik.whitelabel.core.trading.event.TradingEventType;
import jp.renralin.syvevik.whitelabel.core.trading.service.MarketService;
import jp.renralin.syvevik.whitelabel.core.trading.service.SettleDateService;
import jp.syvevik.adv.common.utils.MathUtils;
import jp.syvevik.adv.common.utils.date.DateTimeUtils;
import jp.syvevik.adv.common.utils.lifecycle.LifecycleUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mock trading manager.
 *
 */
public class MockTradingManager 
		extends AbstractTradingManager {
	
	private static final Logger LOGGER = 
			LoggerFactory.getLogger(MockTradingManager.class);
	
	/**
	 * Order id generator.
	 */
	private static final AtomicInteger ORDER_ID_GENERATOR = 
			new AtomicInteger(1);
	
	/**
	 * Market status.
	 */
	private final AtomicBoolean marketStatus;
	
	/**
	 * Rate expiration interval.
	 */
	private final AtomicLong rateExpirationInterval;
	
	/**
	 * Pricing manager.
	 */
	private final AtomicReference<PricingManager> pricingManager;
	
	/**
	 * Rate cache.
	 */
	private final AtomicReference<EventDrivenRateCache> rateCache;
	
	/**
	 * Event manager.
	 */
	private final AtomicReference<TradingEventManager> eventManager;
	
	/**
	 * Execution price type.
	 */
	private final AtomicReference<ExecutionPriceType> executionPriceType;
	
	/**
	 * Market service.
	 */
	private final MarketService marketService = new MarketService();
	
	/**
	 * Settle date service.
	 */
	private final SettleDateService settleDateService = new SettleDateService();
	
	/**
	 * Constructor.
	 */
	public MockTradingManager() {
		// The market starts closed; doStart replaces this flag with the market service's status.
		this.marketStatus = new AtomicBoolean(false);
		// Maximum rate age in milliseconds (15 000 = 15 s), compared in validate against the
		// current time minus a rate's time.
		this.rateExpirationInterval = new AtomicLong(15 * 1000L);
		this.pricingManager = new AtomicReference<PricingManager>();
		this.rateCache = new AtomicReference<EventDrivenRateCache>();
		this.eventManager = new AtomicReference<TradingEventManager>();
		this.executionPriceType = new AtomicReference<ExecutionPriceType>();
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.core.trading.impl.AbstractTradingManager#doStart()
	 */
	@Override
	protected void doStart() throws Exception {
		super.doStart();
		this.marketStatus.set(this.marketService.getMarketStatus());
		// compareAndSet keeps a cache injected through setRateCache and builds a default one only
		// when none was set.
		this.rateCache.compareAndSet(null, 
				new DefaultEventDrivenRateCache(5));
		this.rateCache.get().start();
		// Registers the cache with the pricing manager's event manager, passing an empty type
		// array; this throws NullPointerException if no pricing manager has been set.
		this.getPricingManager().getEventManager().addEventListener(
				this.rateCache.get(), new PricingEventType[0]);
		// As with the cache, an injected event manager is kept and a new one is created only when
		// none exists.
		this.eventManager.compareAndSet(null, new TradingEventManager());
		this.eventManager.get().start();
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.core.trading.impl.AbstractTradingManager#doStop(long)
	 */
	@Override
	protected void doStop(long timeout) throws Exception {
		// Stops in the reverse order of doStart, handing each step the timeout value returned by
		// the previous stop.
		timeout = LifecycleUtils.stop(this.eventManager.get(), timeout);
		this.getPricingManager().getEventManager().removeEventListener(
				this.rateCache.get());
		timeout = LifecycleUtils.stop(this.rateCache.get(), timeout);
		super.doStop(timeout);
	}
	
	/**
	 * Returns the rate cache.
	 * @return the rate cache
	 */
	public EventDrivenRateCache getRateCache() {
		return this.rateCache.get();
	}
	
	/**
	 * Sets the rate cache.
	 * @param cache the rate cache
	 */
	public void setRateCache(EventDrivenRateCache cache) {
		// Takes the place of the default cache only when called before doStart, since doStart
		// creates one only while this reference is null.
		this.rateCache.set(cache);
	}
	
	/**
	 * Returns the pricing manager.
	 * @return the pricing manager
	 */
	public PricingManager getPricingManager() {
		return this.pricingManager.get();
	}
	
	/**
	 * Sets the pricing manager.
	 * @param manager the pricing manager
	 */
	public void setPricingManager(PricingManager manager) {
		this.pricingManager.set(manager);
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.core.trading.TradingManager#getEventManager()
	 */
	@Override
	public TradingEventManager getEventManager() {
		return this.eventManager.get();
	}
	
	/**
	 * Sets the event manager.
	 * @param manager the event manager
	 */
	public void setEventManager(TradingEventManager manager) {
		this.eventManager.set(manager);
	}
	
	/**
	 * Returns the rate expiration interval.
	 * @return the rate expiration interval
	 */
	public long getRateExpirationInterval() {
		return this.rateExpirationInterval.get();
	}
	
	/**
	 * Sets the rate expiration interval.
	 * @param interval the rate expiration interval
	 */
	public void setRateExpirationInterval(long interval) {
		// Milliseconds; a rate older than this is rejected in validate, and a rate exactly this
		// old still passes because the test is a strict greater-than.
		this.rateExpirationInterval.set(interval);
	}
	
	/**
	 * Returns the execution price type.
	 * @return the execution price type
	 */
	public ExecutionPriceType getExecutionPriceType() {
		return this.executionPriceType.get();
	}
	
	/**
	 * Sets the execution price type.
	 * @param type the execution price type
	 */
	public void setExecutionPriceType(ExecutionPriceType type) {
		// With a null type, validate still runs the slippage range check but sets no execution
		// price, because neither LATEST_PRICE nor CUSTOMER_UNFAVORABLE_PRICE matches.
		this.executionPriceType.set(type);
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.core.trading.TradingManager#isMarketOpen()
	 */
	@Override
	public boolean isMarketOpen() {
		return this.marketStatus.get();
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.core.trading.TradingManager#openMarket()
	 */
	@Override
	public void openMarket() {
		// The compare-and-set lets only a real closed-to-open change publish an event; a repeated
		// call just logs a warning.
		if (!this.marketStatus.compareAndSet(false, true)) {
			LOGGER.warn("the market has already been opened");
		}
		else {
			this.notifyMarketStatusEvent();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.core.trading.TradingManager#closeMarket()
	 */
	@Override
	public void closeMarket() {
		// Mirrors openMarket: only an open-to-closed change publishes.
		if (!this.marketStatus.compareAndSet(true, false)) {
			LOGGER.warn("the market has already been closed");
		}
		else {
			this.notifyMarketStatusEvent();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.core.trading.TradingManager#getBusinessDate()
	 */
	@Override
	public BusinessDate getBusinessDate() {
		return this.marketService.getBusinessDate();
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.core.trading.TradingManager#generateOrderId()
	 */
	@Override
	public String generateOrderId() {
		StringBuilder sb = new StringBuilder();
		// Ids are a 14-digit timestamp, then ORDER, then the counter; since incrementAndGet starts
		// from 1, the first id ends in 2.
		sb.append(DateTimeUtils.format(new Date(), "yyyyMMddHHmmss"));
		sb.append("ORDER");
		sb.append(ORDER_ID_GENERATOR.incrementAndGet());
		return sb.toString();
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.core.trading.TradingManager#isTradable(jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair)
	 */
	@Override
	public boolean isTradable(CurrencyPair ccy) {
		// Every currency pair is accepted, so the INVALID_CURRENCY_PAIR branch in validate is
		// never taken.
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.core.trading.TradingManager#getLotSize(jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair)
	 */
	@Override
	public int getLotSize(CurrencyPair currencyPair) {
		// One lot size of 10000 for every pair; validate requires amounts to be whole multiples of
		// it.
		return 10000;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.core.trading.TradingManager#getSettleDate(jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair)
	 */
	@Override
	public BusinessDate getSettleDate(CurrencyPair currencyPair) {
		return this.settleDateService.getSettleDate(currencyPair);
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.core.trading.TradingManager#fill(jp.renralin.syvevik.whitelabel.core.trading.CustomerOrder)
	 */
	@Override
	public void fill(CustomerOrder order) {
		// The reason is stored even when it is null, which clears any reason left from an earlier
		// attempt.
		ExecutionRejectReason reason = this.validate(order);
		order.setExecutionRejectReason(reason);
		if (reason != null) {
			order.setOrderStatus(OrderStatus.FAILED);
		}
		else {
			order.setOrderStatus(OrderStatus.FILLED);
			// Execution and settle dates come from the market and settle date services only on
			// success.
			order.setExecutionTime(new Date());
			order.setExecutionDate(this.getBusinessDate());
			order.setSettleDate(this.getSettleDate(order.getCurrencyPair()));
		}
	}

	/**
	 * Validates an order.
	 * @param order the customer order
	 * @return the reject reason, {@code null} if no error being detected
	 */
	private ExecutionRejectReason validate(CustomerOrder order) {
		// check market status
		if (!this.isMarketOpen()) {
			LOGGER.warn("market is closed, order: {}", order);
			return ExecutionRejectReason.TRADE_CONSTRAINT;
		}
		
		// check currency pair
		if (!this.isTradable(order.getCurrencyPair())) {
			LOGGER.warn("currency pair is not tradable, order: {}", order);
			return ExecutionRejectReason.INVALID_CURRENCY_PAIR;
		}
		
		// check rates
		Rate latestRate = this.getRateCache().getLatestRate(order.getCurrencyPair());
		LOGGER.info("latest rate: {}", latestRate);
		if (latestRate == null || !latestRate.isTradable()) {
			LOGGER.warn("latest rate is not tradable, request: {}", order);
			return ExecutionRejectReason.INVALID_RATE;
		}
		// expired?
		if ((System.currentTimeMillis() - latestRate.getRateTime().getTime()) > this.getRateExpirationInterval()) {
			// Example: with the 15 000 ms default, a rate stamped 16 000 ms ago is rejected as
			// INVALID_RATE.
			LOGGER.warn("latest rate is expired, request: {}", order);
			return ExecutionRejectReason.INVALID_RATE;
		}
		// find order price
		Rate orderRate = null;
		// Linear search for the quote the customer saw, matched by orderPriceId; a null or unknown
		// id finds nothing and is rejected below.
		List<Rate> rates = this.getRateCache().getAllRates(order.getCurrencyPair());
		for (Rate rate : rates) {
			if (rate.getRateId().equals(order.getOrderPriceId())) {
				orderRate = rate;
				break;
			}
		}
		if (orderRate == null) {
			LOGGER.warn("order rate not found, order: {}", order);
			return ExecutionRejectReason.INVALID_RATE;
		}
		if (!orderRate.isTradable()) {
			LOGGER.warn("order rate is not tradable, order: {}", order);
			return ExecutionRejectReason.INVALID_RATE;
		}
		// expired?
		if ((System.currentTimeMillis() - orderRate.getRateTime().getTime()) > this.getRateExpirationInterval()) {
			LOGGER.warn("order rate is expired, order: {}", order);
			return ExecutionRejectReason.INVALID_RATE;
		}
		
		// check amount
		if (order.getOrderAmount() == null) {
			LOGGER.warn("order amount is not valid, order: {}", order);
			return ExecutionRejectReason.INVALID_AMOUNT;
		}
		// The amount must be whole, positive and a multiple of the lot size: with lot 10000, 30000
		// passes, while 25000 leaves 5000 and is rejected.
		if (MathUtils.hasFractionalValue(order.getOrderAmount())) {
			LOGGER.warn("order amount is not valid, order: {}", order);
			return ExecutionRejectReason.INVALID_AMOUNT;
		}
		if (order.getOrderAmount().compareTo(BigDecimal.ZERO) <= 0) {
			LOGGER.warn("order amount is not valid, order: {}", order);
			return ExecutionRejectReason.INVALID_AMOUNT;
		}
		int lotSize = this.getLotSize(order.getCurrencyPair());
		// intValue drops any fraction, which the fractional check above has already excluded.
		if (order.getOrderAmount().intValue() % lotSize != 0) {
			LOGGER.warn("order amount can not be exactly divided by lot size , order: {}", order);
			return ExecutionRejectReason.INVALID_AMOUNT;
		}
		
		// check price
		if (order.getOrderPrice() == null ||
				order.getOrderPrice().compareTo(BigDecimal.ZERO) <= 0) {
			// A null or non-positive price fails here, before the ladder comparison could
			// dereference it.
			LOGGER.warn("order price is not valid, order: {}", order);
			return ExecutionRejectReason.INVALID_PRICE;
		}
		// check price id
		if (order.getSide() == TradingSide.BUY) {
			// A buy must quote exactly the first ask ladder of the chosen rate (compareTo ignores
			// scale, so 110.50 equals 110.5) and must not exceed that ladder's upper amount.
			Ladder ladder0 = orderRate.getAskLadders().get(0);
			if (order.getOrderPrice().compareTo(ladder0.getPrice()) != 0) {
				LOGGER.warn("order price is compatible with order price id, order: {}", order);
				return ExecutionRejectReason.INVALID_RATE;
			}
			if (order.getOrderAmount().compareTo(ladder0.getUpperAmount()) > 0) {
				LOGGER.warn("order amount is compatible with order price id, order: {}", order);
				return ExecutionRejectReason.INVALID_AMOUNT;
			}
		}
		else if (order.getSide() == TradingSide.SELL) {
			// A sell is checked the same way against the first bid ladder; an order whose side is
			// neither BUY nor SELL skips both ladder checks.
			Ladder ladder0 = orderRate.getBidLadders().get(0);
			if (order.getOrderPrice().compareTo(ladder0.getPrice()) != 0) {
				LOGGER.warn("order price is compatible with order price id, order: {}", order);
				return ExecutionRejectReason.INVALID_RATE;
			}
			if (order.getOrderAmount().compareTo(ladder0.getUpperAmount()) > 0) {
				LOGGER.warn("order amount is compatible with order price id, order: {}", order);
				return ExecutionRejectReason.INVALID_AMOUNT;
			}
		}
		// check execution price
		ExecutionPriceType ept = this.getExecutionPriceType();
		// ORDER_PRICE executes at the order price with no slippage check against the latest rate.
		if (ept == ExecutionPriceType.ORDER_PRICE) {
			order.setExecutionPrice(order.getOrderPrice());
		}
		else if (order.getSide() == TradingSide.BUY) {
			// A buy accepts a latest ask up to order price plus slippage, and a null slippage
			// means zero tolerance. Example: order 110.00, slippage 0.05 gives an upper bound of
			// 110.05; an ask of 110.06 is rejected. For an ask of 109.98, LATEST_PRICE fills at
			// 109.98 and CUSTOMER_UNFAVORABLE_PRICE fills at 110.00.
			BigDecimal lower = order.getOrderPrice();
			BigDecimal upper = lower.add(order.getSlippage() == null ? BigDecimal.ZERO : order.getSlippage());
			Ladder ladder0 = latestRate.getAskLadders().get(0);
			if (ladder0.getPrice().compareTo(upper) > 0) {
				// This rejection returns without a log line, unlike the earlier checks.
				return ExecutionRejectReason.INVALID_PRICE; 
			}
			if (ept == ExecutionPriceType.LATEST_PRICE) {
				order.setExecutionPrice(ladder0.getPrice());
			}
			else if (ept == ExecutionPriceType.CUSTOMER_UNFAVORABLE_PRICE) {
				order.setExecutionPrice(MathUtils.max(ladder0.getPrice(), order.getOrderPrice()));
			}
		}
		else if (order.getSide() == TradingSide.SELL) {
			// A sell accepts a latest bid down to order price minus slippage. Example: order
			// 110.00, slippage 0.05 gives a lower bound of 109.95; for a bid of 110.02,
			// LATEST_PRICE fills at 110.02 and CUSTOMER_UNFAVORABLE_PRICE fills at 110.00.
			BigDecimal upper = order.getOrderPrice();
			BigDecimal lower = upper.subtract(order.getSlippage() == null ? BigDecimal.ZERO : order.getSlippage());
			Ladder ladder0 = latestRate.getBidLadders().get(0);
			if (ladder0.getPrice().compareTo(lower) < 0) {
				return ExecutionRejectReason.INVALID_PRICE;
			}
			if (ept == ExecutionPriceType.LATEST_PRICE) {
				order.setExecutionPrice(ladder0.getPrice());
			}
			else if (ept == ExecutionPriceType.CUSTOMER_UNFAVORABLE_PRICE) {
				order.setExecutionPrice(MathUtils.min(ladder0.getPrice(), order.getOrderPrice()));
			}
		}
		
		// Reaching here means accepted; the execution price may already have been written onto the
		// order above.
		return null;
	}
	
	/**
	 * Notifies the market-status-event listeners.
	 */
	protected void notifyMarketStatusEvent() {
		// The event carries the flag as read after the change; getEventManager must be non-null,
		// so doStart or setEventManager has to come first.
		TradingEvent event = new TradingEvent(TradingEventType.MARKET_STATUS);
		event.setData(new Boolean(this.isMarketOpen()));
		this.getEventManager().publish(event);
	}
	
}
