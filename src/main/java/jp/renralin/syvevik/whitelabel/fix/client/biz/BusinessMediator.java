/*
 * Defines the facade that client-side tools use to reach the FIX client. It covers session lookup
 * and logout, and listener registration for application, subscription and trading events. It also
 * generates quote request and client order IDs, and offers subscribe and placeOrder with the rate
 * and order services behind them. As a Lifecycle, it must be started before its internal listeners
 * record rates and order updates.
 */
package jp.renralin.syvevik.whitelabel.fix.client.biz;

import java.util.List;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.fix.client.biz.pricing.SubscriptionListener;
import jp.renralin.syvevik.whitelabel.fix.client.biz.pricing.service.ClientRateService;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.TradingListener;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.service.ClientOrderService;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.event.FixApplicationListener;
import jp.renralin.syvevik.whitelabel.fix.common.util.QuoteSubscription;
import jp.syvevik.adv.common.utils.lifecycle.Lifecycle;

public interface BusinessMediator extends Lifecycle {

	List<FixSession> getSessions();
	
	/**
	 * Session IDs are plain strings here; the default implementation converts them to quickfix
	 * SessionID objects.
	 */
	boolean logout(String sessionId);
	
	FixSession getSession(String sessionId);
	
	boolean addFixApplicationListener(FixApplicationListener fixApplicationListener);

	boolean removeFixApplicationListener(FixApplicationListener fixApplicationListener);

	String generateQuoteRequestId();
	
	ClientRateService getClientRateService();
	
	/**
	 * The default implementation returns at most one subscription per currency pair, the most
	 * recent one.
	 */
	List<QuoteSubscription> getQuoteSubscriptions();
	
	boolean addSubscriptionListener(SubscriptionListener subscriptionListener);

	boolean removeSubscriptionListener(SubscriptionListener subscriptionListener);
	
	void subscribe(String subId, CurrencyPair currencyPair) throws Exception;

	String generateClientOrderId();
	
	ClientOrderService getClientOrderService();
	
	void placeOrder(ClientOrder clientOrder) throws Exception;
	
	boolean addTradingListener(TradingListener tradingListener);
	
	boolean removeTradingListener(TradingListener tradingListener);
	
}
