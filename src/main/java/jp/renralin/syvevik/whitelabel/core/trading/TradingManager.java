package jp.renralin.syvevik.whitelabel.core.trading;

import jp.renralin.syvevik.whitelabel.core.glossary.BusinessDate;
import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.trading.event.TradingEventManager;

/**
 * Trading manager.
 *
 */
public interface TradingManager {
	
	/**
	 * Returns the trading event manager.
	 * @return the trading event manager
	 */
	TradingEventManager getEventManager();
	
	/**
	 * Opens the market.
	 */
	void openMarket();
	
	/**
	 * Closes the market.
	 */
	void closeMarket();
	
	/**
	 * Returns whether the market is open.
	 * @return <code>true</code> if the market is open
	 */
	boolean isMarketOpen();
	
	/**
	 * Returns the current business date.
	 * @return the current business date
	 */
	BusinessDate getBusinessDate();
	
	/**
	 * Generates an order id.
	 * @return the order id
	 */
	String generateOrderId();
	
	/**
	 * Fills a customer order.
	 * @param order the order
	 */
	void fill(CustomerOrder order);
	
	/**
	 * Returns whether the currency pair is tradable.
	 * @param currencyPair the currency pair
	 * @return <code>true</code> if the currency pair is tradable
	 */
	boolean isTradable(CurrencyPair currencyPair);
	
	/**
	 * Returns the lot size of the currency pair.
	 * @param currencyPair the currency pair
	 * @return the lot size
	 */
	int getLotSize(CurrencyPair currencyPair);
	
	/**
	 * Returns the settle date of the currency pair.
	 * @param currencyPair the currency pair
	 * @return the settle date
	 */
	BusinessDate getSettleDate(CurrencyPair currencyPair);

}
