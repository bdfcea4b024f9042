package jp.renralin.syvevik.whitelabel.core.trading.impl;

import jp.renralin.syvevik.whitelabel.core.trading.TradingManager;
import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;

/**
 * Trading manager.
 *
 */
public abstract class AbstractTradingManager
		extends AbstractLifecycle
		implements TradingManager {

	/*
	 * (non-Javadoc)
	 * @see jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle#doStart()
	 */
	@Override
	protected void doStart() throws Exception {
		// do nothing
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle#doStop(long)
	 */
	@Override
	protected void doStop(long timeout) throws Exception {
		// do nothing
	}
	
}
