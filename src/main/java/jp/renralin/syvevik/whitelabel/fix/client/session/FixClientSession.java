package jp.renralin.syvevik.whitelabel.fix.client.session;

import jp.renralin.syvevik.whitelabel.core.glossary.TradingSessionStatus;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.impl.AbstractFixSession;

import quickfix.SessionID;
import quickfix.fix44.Logout;

/**
 * FIX client session for subsystems.
 *
 */
public abstract class FixClientSession extends AbstractFixSession {

    /**
     * Written by the message handler thread and read by callers on other threads, so it is
     * volatile; it stays null until a status is received or set.
     */
    private volatile TradingSessionStatus tradingSessionStatus;

    /**
     * Create a FIX session for the specified parameters.
     *
     * @param application
     *            the FIX application.
     * @param sessionID
     *            the FIX session ID.
     */
    public FixClientSession(FixApplication application, SessionID sessionID) {
        super(application, sessionID);
    }

    /**
     * Send a Logout message.
     *
     * @see quickfix.fix44.Logout
     */
    public boolean logout() {

        Logout message = new Logout();
        return send(message);
    }

    /**
     * Get the current trading session status.
     *
     * @return the trading session status.
     */
    public TradingSessionStatus getTradingSessionStatus() {
        return this.tradingSessionStatus;
    }

    /**
     * Set the current trading session status.
     *
     * @param status the trading session status.
     */
    public void setTradingSessionStatus(TradingSessionStatus status) {
        this.tradingSessionStatus = status;
    }

    /**
     * Called from the subclasses' message handlers; an unparsable status or missing field throws,
     * is logged there, and leaves the previous status in place.
     */
    protected void onTradingSessionStatus(quickfix.fix44.TradingSessionStatus message) throws Exception {

        this.tradingSessionStatus = TradingSessionStatus.parse(message.getTradSesStatus().getValue());
    }
}
