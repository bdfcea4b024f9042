/*
 * Bridges QuickFIX/J's Application callbacks to per-session FixSession objects and to registered
 * listeners. onCreate builds a FixSession with the configured factory and stores it by SessionID.
 * Each later callback looks that session up, calls its matching method, then notifies the
 * listeners. The session map and listener list are concurrent collections shared by QuickFIX/J
 * threads and configuring code, and stopping disconnects every stored session.
 */
package jp.renralin.syvevik.whitelabel.fix.common.infrastructure.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.event.FixApplicationListener;
import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickfix.DoNotSend;
import quickfix.FieldNotFound;
import quickfix.IncorrectDataFormat;
import quickfix.IncorrectTagValue;
import quickfix.Message;
import quickfix.RejectLogon;
import quickfix.SessionID;
import quickfix.UnsupportedMessageType;

public abstract class AbstractFixApplication
		extends AbstractLifecycle
		implements FixApplication {

	private final static Logger LOGGER = LoggerFactory.getLogger(AbstractFixApplication.class);

	/**
	 * Copy-on-write list: notification loops iterate a snapshot, so a listener added or removed
	 * during a callback takes effect from the next event without a
	 * ConcurrentModificationException.
	 */
	protected final List<FixApplicationListener> listeners;
	/**
	 * Keyed by SessionID; filled by onCreate through addSession and read by every message
	 * callback.
	 */
	protected final ConcurrentHashMap<SessionID, FixSession> sessions = new ConcurrentHashMap<>();
	/**
	 * Atomic so a factory set on one thread is seen by the QuickFIX/J thread that calls onCreate.
	 */
	protected final AtomicReference<FixSession.Factory> sessionFactory = new AtomicReference<>();

	public AbstractFixApplication() {
		this.listeners = new CopyOnWriteArrayList<>();
	}

	@Override
	protected void doStart()
			throws Exception {
	}

	@Override
	protected void doStop(long timeout)
			throws Exception {
		// disconnect sessions
		for (FixSession session : this.getSessions()) {
			session.onDestroy();
		}
	}

	@Override
	public List<FixSession> getSessions() {
		// Returns a new list on each call, so callers can iterate or modify it without touching
		// the live map; order follows the map, not creation.
		return new ArrayList<>(this.sessions.values());
	}

	@Override
	public FixSession getSession(SessionID sessionID) {
		return this.sessions.get(sessionID);
	}

	@Override
	public FixSession.Factory getSessionFactory() {
		return sessionFactory.get();
	}

	@Override
	public void setSessionFactory(FixSession.Factory factory) {
		this.sessionFactory.set(factory);
	}

	@Override
	public List<FixApplicationListener> getListeners() {
		return new ArrayList<>(this.listeners);
	}

	@Override
	public boolean addListener(FixApplicationListener listener) {
		// List semantics apply: the same listener can be added twice and is then notified twice;
		// the result is always true.
		return this.listeners.add(listener);
	}

	@Override
	public boolean removeListener(FixApplicationListener listener) {
		// Removes only the first matching occurrence and returns false if the listener was not
		// registered.
		return this.listeners.remove(listener);
	}

	@Override
	public void onCreate(SessionID sessionID) {
	    LOGGER.info("onCreate, session: {}", sessionID);
	    // Fails with a NullPointerException if no factory has been set before this callback.
	    FixSession session = this.getSessionFactory().create(this, sessionID);
	    // A second onCreate for the same SessionID replaces the stored session; the previous one
	    // is returned but ignored.
	    this.addSession(sessionID, session);

	    // The session's own hook runs first, so listeners observe the session after its onCreate
	    // has completed.
	    session.onCreate();
	    this.notifyOnSessionCreate(session);
	}

	@Override
	public void onLogon(SessionID sessionID) {
	    LOGGER.info("onLogon, session: {}", sessionID);
	    // Assumes onCreate has already stored a session for this ID.
	    FixSession session = this.getSession(sessionID);
	    session.onLogon();
	    this.notifyOnSessionLogon(session);
	}

	@Override
	public void onLogout(SessionID sessionID) {
	    LOGGER.info("onLogout, session: {}", sessionID);
	    FixSession session = this.getSession(sessionID);
	    session.onLogout();
	    this.notifyOnSessionLogout(session);
	}

	@Override
	public void toAdmin(Message message, SessionID sessionID) {
		if (this.isVerbose() && LOGGER.isInfoEnabled()) {
			LOGGER.info("toAdmin, session: {}, message: {}", sessionID, message);
		}
	    FixSession session = this.getSession(sessionID);
	    // An unknown SessionID is logged and the message dropped; listeners are not notified.
	    if (session == null) {
	        LOGGER.warn("failed to dispatch message: {} to session: {}", message, sessionID);
	        return;
	    }
	    session.toAdmin(message);
	    this.notifyOnToAdminMessage(session, message);
	}

	@Override
	public void fromAdmin(Message message, SessionID sessionID)
			throws FieldNotFound, IncorrectDataFormat, IncorrectTagValue, RejectLogon {
		if (this.isVerbose() && LOGGER.isInfoEnabled()) {
			LOGGER.info("fromAdmin, session: {}, message: {}", sessionID, message);
		}
	    FixSession session = this.getSession(sessionID);
	    // A RejectLogon or validation exception from the session propagates to QuickFIX/J and
	    // skips the listeners; a listener's RejectLogon also stops the remaining listeners.
	    session.fromAdmin(message);
	    this.notifyOnFromAdminMessage(session, message);
	}

	@Override
	public void toApp(Message message, SessionID sessionID)
			throws DoNotSend {
		if (this.isVerbose() && LOGGER.isInfoEnabled()) {
			LOGGER.info("toApp, session: {}, message: {}", sessionID, message);
		}
	    FixSession session = this.getSession(sessionID);
	    // DoNotSend from the session or any listener ends the loop and tells QuickFIX/J not to
	    // send the message.
	    session.toApp(message);
	    this.notifyOnToAppMessage(session, message);
	}

	@Override
	public void fromApp(Message message, SessionID sessionID)
			throws FieldNotFound, IncorrectDataFormat, IncorrectTagValue, UnsupportedMessageType {
		if (this.isVerbose() && LOGGER.isInfoEnabled()) {
			LOGGER.info("fromApp, session: {}, message: {}", sessionID, message);
		}
	    FixSession session = this.getSession(sessionID);
	    session.fromApp(message);
	    this.notifyOnFromAppMessage(session, message);
	}

	protected FixSession removeSession(SessionID sessionID) {
		return this.sessions.remove(sessionID);
	}

	protected FixSession addSession(SessionID sessionID, FixSession session) {
		return this.sessions.put(sessionID, session);
	}

	protected void notifyOnSessionCreate(FixSession session) {
		// Listeners run in registration order on the caller's thread; an exception from one skips
		// the rest.
		for (FixApplicationListener listener : this.listeners) {
			listener.onSessionCreate(this, session);
		}
	}

	protected void notifyOnSessionLogon(FixSession session) {
		for (FixApplicationListener listener : this.listeners) {
			listener.onSessionLogon(this, session);
		}
	}

	protected void notifyOnSessionLogout(FixSession session) {
		for (FixApplicationListener listener : this.listeners) {
			listener.onSessionLogout(this, session);
		}
	}

	private void notifyOnToAdminMessage(FixSession session, Message message) {
		for (FixApplicationListener listener : this.listeners) {
			listener.onToAdminMessage(this, session, message);
		}
	}

	private void notifyOnFromAdminMessage(FixSession session, Message message)
			throws RejectLogon {
		for (FixApplicationListener listener : this.listeners) {
			listener.onFromAdminMessage(this, session, message);
		}
	}

	private void notifyOnToAppMessage(FixSession session, Message message)
			throws DoNotSend {
		for (FixApplicationListener listener : this.listeners) {
			listener.onToAppMessage(this, session, message);
		}
	}

	private void notifyOnFromAppMessage(FixSession session, Message message) {
		for (FixApplicationListener listener : this.listeners) {
			listener.onFromAppMessage(this, session, message);
		}
	}
}
