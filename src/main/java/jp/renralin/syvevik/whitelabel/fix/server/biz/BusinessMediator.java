/*
 * Declares what a FIX server session needs from the business side: market and symbol checks, order
 * id generation, order filling, and a registry of listeners that receive rate and market status
 * pushes.
 */
package jp.renralin.syvevik.whitelabel.fix.server.biz;

import java.util.List;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.syvevik.adv.common.utils.lifecycle.Lifecycle;

import quickfix.fix44.ExecutionReport;
import quickfix.fix44.NewOrderSingle;

/**
 * Provides interface among XXX-core, XXX-fix-common and XXX-fix-server
 * components.
 *
 */
public interface BusinessMediator extends Lifecycle {

    boolean isMarketOpen();

    String generateOrderId();

    long getExecutionUnknownInterval();

    boolean isFeedable(CurrencyPair currencyPair);

    boolean isTradable(CurrencyPair currencyPair);

    /**
     * The trading session passes the incoming order together with the NEW acknowledgement it has
     * already sent, and sends the returned report as the result.
     */
    ExecutionReport fill(NewOrderSingle order, ExecutionReport executionReport) throws Exception;

    List<Listener> getListeners();

    boolean addListener(Listener listener);

    boolean removeListener(Listener listener);

    public static interface Listener {

        void onRate(Rate rate);

        void onMarketStatus(boolean isMarketOpen);

    } // interface Listener
}
