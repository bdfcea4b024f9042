package jp.renralin.syvevik.whitelabel.core.trading.event;

import jp.syvevik.adv.common.utils.event.impl.DefaultEvent;

/**
 * Trading event.
 *
 */
public class TradingEvent extends DefaultEvent<TradingEventType> {

	/**
	 * Fixed so serialized events remain readable across builds.
	 */
	private static final long serialVersionUID = -1916806181443720696L;
	
	/**
	 * Constructor.
	 */
	public TradingEvent() {
	}
	
	/**
	 * Constructor.
	 * @param type the event type
	 */
	public TradingEvent(TradingEventType type) {
		// Creates an event with no data attached.
		super(type);
	}
	
	/**
	 * Constructor.
	 * @param type the event type
	 * @param data the data
	 */
	public TradingEvent(TradingEventType type, Object data) {
		super(type, data);
	}

}
