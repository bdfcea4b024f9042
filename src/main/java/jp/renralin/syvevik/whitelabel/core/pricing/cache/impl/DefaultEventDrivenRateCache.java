/*
 * Caches, for each currency pair, the newest rates that arrive as pricing events, newest first and
 * capped at a fixed count. onEvent writes and the three getters read, all under the lock on the
 * one shared map. Readers get single rates or copies, never the live lists. Stopping empties the
 * cache, and starting does nothing.
 */
package jp.renralin.syvevik.whitelabel.core.pricing.cache.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.core.pricing.cache.EventDrivenRateCache;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEvent;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEventType;
import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;

/**
 * {@link EventDrivenRateCache}のデフォルト実装クラス. 通貨ペアごとに最新のレートを指定数だけ保持する.
 * 
 */
public class DefaultEventDrivenRateCache extends AbstractLifecycle implements EventDrivenRateCache {

    /** 通貨ペアごとの保持数 */
    private final int size;

    /** 通貨ペアごとのレート（新しい順） */
    private final Map<CurrencyPair, LinkedList<Rate>> rates = new HashMap<CurrencyPair, LinkedList<Rate>>();

    /**
     * コンストラクタ.
     * 
     * @param size 通貨ペアごとの保持数
     */
    public DefaultEventDrivenRateCache(int size) {
        // The count is not checked here. A size of 1 keeps only the latest rate of each pair.
        this.size = size;
    }

    protected void doStart() throws Exception {
    }

    protected void doStop(long timeout) throws Exception {
        synchronized (rates) {
            rates.clear();
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.syvevik.adv.common.utils.event.EventListener#onEvent(jp.syvevik.adv.common.utils.event.impl.DefaultEvent)
     */
    public void onEvent(PricingEvent event) {
        // Events of any other type are dropped, so only RATE events need to carry a Rate as their
        // data.
        if (event.getType() != PricingEventType.RATE) {
            return;
        }
        Rate rate = (Rate) event.getData();
        synchronized (rates) {
            // A pair's list is created on its first rate and is only removed when stop clears the
            // whole map.
            LinkedList<Rate> list = rates.get(rate.getCurrencyPair());
            if (list == null) {
                list = new LinkedList<Rate>();
                rates.put(rate.getCurrencyPair(), list);
            }
            // The new rate goes to the front and the oldest are trimmed from the back. With size
            // 3, rates a, b, c, d arriving for one pair leave d, c, b.
            list.addFirst(rate);
            while (list.size() > size) {
                list.removeLast();
            }
        }
    }

    public Map<CurrencyPair, Rate> getLatestRate() {
        Map<CurrencyPair, Rate> r = new HashMap<CurrencyPair, Rate>();
        synchronized (rates) {
            for (Map.Entry<CurrencyPair, LinkedList<Rate>> e : rates.entrySet()) {
                // The first element is each pair's newest rate. The result is a new HashMap that
                // the caller may change freely.
                r.put(e.getKey(), e.getValue().getFirst());
            }
        }
        return r;
    }

    public Rate getLatestRate(CurrencyPair currencyPair) {
        synchronized (rates) {
            LinkedList<Rate> list = rates.get(currencyPair);
            // Null means no rate has arrived for the pair since start or since the last stop.
            return list == null ? null : list.getFirst();
        }
    }

    public List<Rate> getAllRates(CurrencyPair currencyPair) {
        synchronized (rates) {
            LinkedList<Rate> list = rates.get(currencyPair);
            // Returns a copy, newest first, or an empty list for a pair with no rates, so callers
            // never hold the cached list.
            return list == null ? new ArrayList<Rate>() : new ArrayList<Rate>(list);
        }
    }

}
