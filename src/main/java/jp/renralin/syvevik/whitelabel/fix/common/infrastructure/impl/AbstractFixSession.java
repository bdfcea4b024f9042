/*
 * Base FixSession that binds to the QuickFIX/J Session registered for a SessionID and leaves every
 * lifecycle and message hook empty for subclasses. It sends through that Session with logging and
 * disconnects on destroy. A verbose flag, on by default, controls logging of successful sends.
 */
package jp.renralin.syvevik.whitelabel.fix.common.infrastructure.impl;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickfix.DoNotSend;
import quickfix.FieldNotFound;
import quickfix.IncorrectDataFormat;
import quickfix.IncorrectTagValue;
import quickfix.Message;
import quickfix.RejectLogon;
import quickfix.Session;
import quickfix.SessionID;
import quickfix.UnsupportedMessageType;

public abstract class AbstractFixSession implements FixSession {

	private final static Logger LOGGER = LoggerFactory.getLogger(AbstractFixSession.class);

	private final Session session;
	private final FixApplication application;

	/**
	 * Starts true, so successful sends are logged at INFO until setVerbose(false) is called.
	 */
	private final AtomicBoolean verbose = new AtomicBoolean(true);

	public AbstractFixSession(FixApplication application, SessionID sessionID) {
		this.application = application;
		// Looked up once at construction. getSessionID and toString read the ID from this stored
		// Session, so they need the lookup to have found one.
		this.session = Session.lookupSession(sessionID);
	}

	@Override
	public String toString() {
		return this.getSessionID().toString();
	}

	@Override
	public void onCreate() {
		// nop
	}

	@Override
	public void onLogon() {
		// nop
	}

	@Override
	public void onLogout() {
		// nop
	}

	@Override
	public void onDestroy() {
		try {
			// Called from the application's doStop; an IOException is logged rather than thrown,
			// so stopping continues with the remaining sessions.
			this.session.disconnect("fix application stopped", false);
		} catch (IOException e) {
			LOGGER.error("failed to disconnet session: " + this.getSessionID(), e);
		}
	}

	@Override
	public void toAdmin(Message message) {
	}

	@Override
	public void fromAdmin(Message message)
			throws FieldNotFound, IncorrectDataFormat, IncorrectTagValue, RejectLogon {
	}

	@Override
	public void toApp(Message message)
			throws DoNotSend {
	}

	@Override
	public void fromApp(Message message)
			throws FieldNotFound, IncorrectDataFormat, IncorrectTagValue, UnsupportedMessageType {
	}

	@Override
	public Session getSession() {
		return this.session;
	}

	@Override
	public SessionID getSessionID() {
		return this.getSession().getSessionID();
	}

	@Override
	public FixApplication getApplication() {
		return this.application;
	}

	@Override
	public boolean send(Message message) {
		// Failures are logged at ERROR regardless of the verbose flag and reported by returning
		// false.
		if (!this.getSession().send(message)) {
			LOGGER.error("failed to send message: {}, session: {}", message, this.getSessionID());
			return false;
		}

		if (this.isVerbose() && LOGGER.isInfoEnabled()) {
			LOGGER.info("send a message: {}, session: {}", message, this.getSessionID());
		}

		return true;
	}

	public boolean isVerbose() {
		return verbose.get();
	}

	public void setVerbose(boolean verbose) {
		this.verbose.set(verbose);
	}
}
