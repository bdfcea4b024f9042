/*
 * Runs a QuickFIX/J SocketInitiator for this FIX application and builds its session objects. The
 * constructor registers the instance as its own session factory. When the initiator creates
 * sessions, create picks the session class from the target comp ID. The four injected factories
 * and settings must be set before doStart, because they are passed straight into the initiator.
 * doStop tears down in reverse order.
 */
package jp.renralin.syvevik.whitelabel.fix.client;

import jp.renralin.syvevik.whitelabel.fix.client.session.FixClientSessionPricing;
import jp.renralin.syvevik.whitelabel.fix.client.session.FixClientSessionTrading;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.impl.AbstractFixApplication;

import org.apache.commons.lang.exception.NestableRuntimeException;

import quickfix.LogFactory;
import quickfix.MessageFactory;
import quickfix.MessageStoreFactory;
import quickfix.SessionID;
import quickfix.SessionSettings;
import quickfix.SocketInitiator;

public class MockFixClient extends AbstractFixApplication implements FixSession.Factory {
	
	private LogFactory logFactory;
	private SocketInitiator initiator;
	private MessageFactory messageFactory;
	private SessionSettings sessionSettings;
	private MessageStoreFactory messageStoreFactory;

	public MockFixClient() {
		super();
		super.setSessionFactory(this);
	}
	
	protected void doStart() throws Exception {
		// The base class starts first, so whatever it prepares exists before the initiator can
		// call back into this application.
		super.doStart();
		initiator = new SocketInitiator(this, messageStoreFactory, sessionSettings, logFactory, messageFactory);
		initiator.start();
	}
	
	protected void doStop(long timeoutMillis) throws Exception {
		// The initiator stops before the base class. Nulling the field lets a later doStart build
		// a fresh one.
		initiator.stop();
		initiator = null;
		super.doStop(timeoutMillis);
	}
	
	@Override
	public FixSession create(FixApplication app, SessionID sessionId) {
		String targetId = sessionId.getTargetCompID();
		// Only these two target comp IDs are recognised; any other target makes create throw
		// NestableRuntimeException.
		if (targetId.equals("EMCOMPRICES")) {
			FixClientSessionPricing session = new FixClientSessionPricing(this, sessionId);
			// Sessions copy the verbose flag once, at creation; later changes to it do not reach
			// existing sessions.
			session.setVerbose(isVerbose());
			return session;
		} else if (targetId.equals("EMCOMTRADES")) {
			FixClientSessionTrading session = new FixClientSessionTrading(this, sessionId);
			session.setVerbose(isVerbose());
			return session;
		}
		throw new NestableRuntimeException("failed to create session by session id: " + sessionId); 
	}

	public LogFactory getLogFactory() {
		return logFactory;
	}

	public void setLogFactory(LogFactory logFactory) {
		this.logFactory = logFactory;
	}

	public MessageFactory getMessageFactory() {
		return messageFactory;
	}

	public void setMessageFactory(MessageFactory messageFactory) {
		this.messageFactory = messageFactory;
	}

	public MessageStoreFactory getMessageStoreFactory() {
		return messageStoreFactory;
	}

	public void setMessageStoreFactory(MessageStoreFactory messageStoreFactory) {
		this.messageStoreFactory = messageStoreFactory;
	}

	public SessionSettings getSessionSettings() {
		return sessionSettings;
	}

	public void setSessionSettings(SessionSettings sessionSettings) {
		this.sessionSettings = sessionSettings;
	}

}
