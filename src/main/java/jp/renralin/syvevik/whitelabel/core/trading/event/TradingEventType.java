package jp.renralin.syvevik.whitelabel.core.trading.event;

/**
 * Trading event type.
 *
 */
public enum TradingEventType {
	
	/**
	 * Market status event.
	 */
	MARKET_STATUS
	
}
