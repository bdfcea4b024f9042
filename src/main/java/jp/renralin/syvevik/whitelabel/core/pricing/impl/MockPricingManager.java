/*
 * Stands in for a pricing manager: it keeps a fixed scale table per currency pair, reports every
 * pair as feedable, and reads latest rates from an event-driven rate cache. doStart creates the
 * cache and the event manager only if none was injected through the setters. It then starts both
 * and registers the cache as a listener on the event manager. doStop works in reverse: it
 * unregisters the cache, stops the event manager, then stops the cache, passing the remaining
 * timeout from step to step.
 */
package jp.renralin.syvevik.whitelabel.core.pricing.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.core.pricing.cache.EventDrivenRateCache;
import jp.renralin.syvevik.whitelabel.core.pricing.cache.impl.DefaultEventDrivenRateCache;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEventManager;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEventType;
import jp.syvevik.adv.common.utils.lifecycle.LifecycleUtils;

/**
 * {@link jp.renralin.syvevik.whitelabel.core.pricing.PricingManager}のモック実装クラス.
 * 
 */
public class MockPricingManager extends AbstractPricingManager {

    /**
     * Filled once in the static block and only read afterwards, by getScale; a pair that was never
     * put here has no scale.
     */
    private static final Map<CurrencyPair, Integer> CURRENCY_PAIR_SCALES = new HashMap<CurrencyPair, Integer>();
    static {
        // Keys come from CurrencyPair.valueOf, so a lookup finds an entry only when the passed
        // pair equals the one built here.
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("USD/JPY"), new Integer(3));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("EUR/JPY"), new Integer(3));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("GBP/JPY"), new Integer(3));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("AUD/JPY"), new Integer(3));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("NZD/JPY"), new Integer(3));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("CAD/JPY"), new Integer(3));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("CHF/JPY"), new Integer(3));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("ZAR/JPY"), new Integer(3));
        // Pairs from here down get scale 5, while the yen-quoted pairs above get 3.
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("EUR/USD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("GBP/USD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("AUD/USD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("NZD/USD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("EUR/GBP"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("EUR/AUD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("GBP/AUD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("EUR/NZD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("GBP/NZD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("AUD/NZD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("USD/CAD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("EUR/CAD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("GBP/CAD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("AUD/CAD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("NZD/CAD"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("USD/CHF"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("EUR/CHF"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("GBP/CHF"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("AUD/CHF"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("NZD/CHF"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("CAD/CHF"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("USD/ZAR"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("EUR/ZAR"), new Integer(5));
        CURRENCY_PAIR_SCALES.put(CurrencyPair.valueOf("GBP/ZAR"), new Integer(5));
    }

    /**
     * Held in AtomicReferences so a setter can supply an instance before start, and doStart's
     * compareAndSet keeps that instance instead of replacing it.
     */
    private final AtomicReference<EventDrivenRateCache> rateCache =
        new AtomicReference<EventDrivenRateCache>();
    private final AtomicReference<PricingEventManager> eventManager =
        new AtomicReference<PricingEventManager>();

    /*
     * (非 Javadoc)
     * 
     * @see jp.renralin.syvevik.whitelabel.core.pricing.impl.AbstractPricingManager#doStart()
     */
    protected void doStart() throws Exception {
        super.doStart();
        // Creates a default cache only when the reference is still null; an injected cache is
        // kept.
        rateCache.compareAndSet(null, new DefaultEventDrivenRateCache(1));
        // Starts the cache through the getter, so whichever instance the reference holds is the
        // one started.
        getRateCache().start();
        // Same rule as the cache: a new event manager is created only if none was set.
        eventManager.compareAndSet(null, new PricingEventManager());
        getEventManager().start();
        // Registers the cache only after both components have started; the filter passed is an
        // empty PricingEventType array.
        getEventManager().addEventListener(getRateCache(), new PricingEventType[0]);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.renralin.syvevik.whitelabel.core.pricing.impl.AbstractPricingManager#doStop(long)
     */
    protected void doStop(long timeout) throws Exception {
        // Detaches the cache before either component stops, so teardown runs in the reverse of
        // doStart's order.
        getEventManager().removeEventListener(getRateCache());
        // The value LifecycleUtils.stop returns replaces timeout and is handed to the cache stop
        // and then to super.doStop, so the later steps share what is left of one budget.
        timeout = LifecycleUtils.stop(getEventManager(), timeout);
        timeout = LifecycleUtils.stop(getRateCache(), timeout);
        super.doStop(timeout);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.renralin.syvevik.whitelabel.core.pricing.PricingManager#getScale(jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair)
     */
    public Integer getScale(CurrencyPair ccy) {
        // For example, USD/JPY gives 3 and EUR/USD gives 5, while any pair not put in the static
        // block gives null.
        return CURRENCY_PAIR_SCALES.get(ccy);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.renralin.syvevik.whitelabel.core.pricing.PricingManager#isFeedable(jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair)
     */
    public boolean isFeedable(CurrencyPair ccy) {
        // Every pair counts as feedable, even one with no scale entry.
        return true;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.renralin.syvevik.whitelabel.core.pricing.PricingManager#getLatestRate()
     */
    public Map<CurrencyPair, Rate> getLatestRate() {
        // キャッシュから取得する
        return getRateCache().getLatestRate();
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.renralin.syvevik.whitelabel.core.pricing.PricingManager#getLatestRate(jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair)
     */
    public Rate getLatestRate(CurrencyPair currencyPair) {
        // キャッシュから取得する
        return getRateCache().getLatestRate(currencyPair);
    }

    /**
     * レートキャッシュを取得する.
     * 
     * @return レートキャッシュ
     */
    public EventDrivenRateCache getRateCache() {
        // Returns the current instance, which stays null until doStart or setRateCache fills the
        // reference.
        return rateCache.get();
    }
    /**
     * レートキャッシュを設定する.
     * 
     * @param rateCache レートキャッシュ
     */
    public void setRateCache(EventDrivenRateCache rateCache) {
        // Call this before start so doStart uses this cache. A later call only swaps the
        // reference; it neither starts the new cache nor registers it as a listener.
        this.rateCache.set(rateCache);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.renralin.syvevik.whitelabel.core.pricing.PricingManager#getEventManager()
     */
    public PricingEventManager getEventManager() {
        return eventManager.get();
    }
    /**
     * イベント管理を設定する.
     * 
     * @param eventManager  イベント管理
     */
    public void setEventManager(PricingEventManager eventManager) {
        // Same as setRateCache: set it before start to have doStart use this instance. A later
        // call does not start it or move the cache listener onto it.
        this.eventManager.set(eventManager);
    }

}
