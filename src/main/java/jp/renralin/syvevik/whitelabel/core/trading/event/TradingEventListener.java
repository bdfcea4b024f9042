package jp.renralin.syvevik.whitelabel.core.trading.event;

import jp.syvevik.adv.common.utils.event.EventListener;

/**
 * Trading event listener interface.
 *
 */
public interface TradingEventListener 
		extends EventListener<TradingEventType, TradingEvent> {

}
