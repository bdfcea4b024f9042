/*
 * Declares four callbacks that an implementer receives for quote subscriptions: a confirmed
 * subscription, a rejection with its reason, each incoming rate, and a removal.
 */
package jp.renralin.syvevik.whitelabel.fix.client.biz.pricing;

import java.util.List;

import jp.renralin.syvevik.whitelabel.core.glossary.QuoteRejectReason;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.fix.common.util.QuoteSubscription;

public interface SubscriptionListener {
    public void onSubscribe(
            final QuoteSubscription subscription);

    /**
     * Unlike the other callbacks, this takes a list, so a single notification can cover several
     * subscriptions.
     */
    public void onUnsubscribe(
            final List<QuoteSubscription> subscriptions);

    public void onReject(
            final QuoteSubscription subscription,
            final QuoteRejectReason reason);

    public void onRate(
            final QuoteSubscription subscription,
            final Rate rate);
}
