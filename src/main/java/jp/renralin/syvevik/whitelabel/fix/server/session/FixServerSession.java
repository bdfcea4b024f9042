/*
 * Base class for server-side FIX sessions. It holds the injected business mediator and can tell
 * the counterparty whether the market is open.
 */
package jp.renralin.syvevik.whitelabel.fix.server.session;

import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.impl.AbstractFixSession;
import jp.renralin.syvevik.whitelabel.fix.server.biz.BusinessMediator;

import quickfix.SessionID;
import quickfix.field.TradSesStatus;
import quickfix.field.TradingSessionID;
import quickfix.fix44.TradingSessionStatus;

public abstract class FixServerSession extends AbstractFixSession {

    /**
     * Set through the setter after construction. Subclasses use it in onCreate, so it must be set
     * before the session is created.
     */
    private BusinessMediator businessMediator;

    public FixServerSession(FixApplication application, SessionID sessionID) {
        super(application, sessionID);
    }

    /**
     * Gets a business mediator
     * @return a business mediator.
     */
    public BusinessMediator getBusinessMediator() {
        return this.businessMediator;
    }

    /**
     * Sets a business mediator.
     * @param businessMediator a business mediator.
     */
    public void setBusinessMediator(BusinessMediator businessMediator) {
        this.businessMediator = businessMediator;
    }

    /**
     * Sends TradingSessionStatus.
     * @param isMarketOpen market status.
     */
    protected void sendTradingSessionStatus(boolean isMarketOpen) {
        TradingSessionStatus message = new TradingSessionStatus();
        // The session id's string form is also used as the trading session id, and the boolean
        // becomes OPEN or CLOSED status.
        message.set(new TradingSessionID(getSessionID().toString()));
        message.set(new TradSesStatus(isMarketOpen ? TradSesStatus.OPEN : TradSesStatus.CLOSED));
        send(message);
    }

}
