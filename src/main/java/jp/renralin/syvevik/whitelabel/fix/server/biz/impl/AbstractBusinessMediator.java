/*
 * Holds the listener registry that mediator implementations share, and passes rate and market
 * status events to every registered listener. The lifecycle start and stop hooks do nothing here,
 * so subclasses can extend them.
 */
package jp.renralin.syvevik.whitelabel.fix.server.biz.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.fix.server.biz.BusinessMediator;
import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBusinessMediator extends AbstractLifecycle implements BusinessMediator {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(AbstractBusinessMediator.class);

    /**
     * Notification loops can iterate this copy-on-write list without locking while listeners are
     * added or removed, and each loop sees a snapshot. Adding always appends, so the same listener
     * added twice is notified twice.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<BusinessMediator.Listener>();

    protected void doStart() throws Exception {
    }

    protected void doStop(long timeout) throws Exception {
    }

    @Override
    public List<Listener> getListeners() {
        // Returns a copy, so a caller changing the result leaves the registry unchanged.
        return new ArrayList<Listener>(this.listeners);
    }

    @Override
    public boolean addListener(Listener listener) {
        return this.listeners.add(listener);
    }

    @Override
    public boolean removeListener(Listener listener) {
        return this.listeners.remove(listener);
    }

    /**
     * Notifies rate event to listeners.
     * @param rate rate.
     */
    protected void notifyOnRate(Rate rate) {
        // Each listener is called in its own try block, so a failing listener is logged and
        // skipped and the others still receive the event. The market status loop below works the
        // same way.
        for (Listener listener: this.listeners) {
            try {
                listener.onRate(rate);
            } catch (Exception e) {
                LOGGER.error(new StringBuilder()
                    .append("failed to notify listener: ")
                    .append(listener)
                    .toString(), e);
            }
        }
    }

    /**
     * Notifies market status event to listeners.
     * @param isMarketOpen true if market is on-hour.
     */
    protected void notifyOnMarketStatus(boolean isMarketOpen) {
        for (Listener listener: this.listeners) {
            try {
                listener.onMarketStatus(isMarketOpen);
            } catch (Exception e) {
                LOGGER.error(new StringBuilder()
                    .append("failed to notify listener: ")
                    .append(listener)
                    .toString(), e);
            }
        }
    }

}
