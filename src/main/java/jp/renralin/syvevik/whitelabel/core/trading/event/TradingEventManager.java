package jp.renralin.syvevik.whitelabel.core.trading.event;

import jp.syvevik.adv.common.jmx.annotation.MBean;
import jp.syvevik.adv.common.utils.event.impl.DefaultEventManager;

/**
 * Trading event manager.
 *
 */
@MBean
public class TradingEventManager 
		extends DefaultEventManager<TradingEventType, TradingEvent, TradingEventListener> {

}
