/*
 * Mock FIX acceptor that plugs into the AbstractFixApplication lifecycle. Starting it opens a
 * QuickFIX/J SocketAcceptor with the injected store, settings, log and message factories; stopping
 * it shuts that acceptor down before the base class stops. The server registers itself as the
 * session factory, so each session ID becomes a pricing or a trading server session according to
 * its sender comp ID. Both kinds are wired to the shared BusinessMediator. All setters must be
 * called before start, because the acceptor and the sessions read these fields only when they are
 * built.
 */
package jp.renralin.syvevik.whitelabel.fix.server;

import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.impl.AbstractFixApplication;
import jp.renralin.syvevik.whitelabel.fix.server.biz.BusinessMediator;
import jp.renralin.syvevik.whitelabel.fix.server.session.FixServerSessionPricing;
import jp.renralin.syvevik.whitelabel.fix.server.session.FixServerSessionTrading;

import org.apache.commons.lang.exception.NestableRuntimeException;

import quickfix.LogFactory;
import quickfix.MessageFactory;
import quickfix.MessageStoreFactory;
import quickfix.SessionID;
import quickfix.SessionSettings;
import quickfix.SocketAcceptor;

public class MockFixServer extends AbstractFixApplication
	implements FixSession.Factory {

	private LogFactory logFactory;

	private SocketAcceptor acceptor;

	private MessageFactory messageFactory;

	private SessionSettings sessionSettings;

	private MessageStoreFactory messageStoreFactory;

	private BusinessMediator businessMediator;

	public MockFixServer() {
		// Registering this object as the factory makes the base class route session creation to
		// create below.
		super.setSessionFactory(this);
	}

	/* (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.fix.common.infrastructure.impl.AbstractFixApplication#doStart()
	 */
	@Override
	protected void doStart()
		throws Exception {
		// The base start completes before the acceptor opens, so the application is set up before
		// any connection can arrive.
		super.doStart();

		// This object is passed as the QuickFIX/J application, so the acceptor's session callbacks
		// come back into this class and its base.
		acceptor = new SocketAcceptor(
			this, messageStoreFactory, sessionSettings,
				logFactory, messageFactory);
		acceptor.start();
	}

	/* (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.fix.common.infrastructure.impl.AbstractFixApplication#doStop(long)
	 */
	@Override
	protected void doStop(
		long timeout)
		throws Exception {
		// Stopping the acceptor first closes the sockets before the base class shuts down. Nulling
		// the field drops the stopped instance, so a later doStart builds a new one.
		acceptor.stop();
		acceptor = null;
		super.doStop(timeout);
	}

	/* (non-Javadoc)
	 * @see jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession.Factory#create(jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication, quickfix.SessionID)
	 */
	@Override
	public FixSession create(
		FixApplication application,
		SessionID sessionID) {
		String senderCompID = sessionID.getSenderCompID();
		// Only these two literal sender IDs are served: the first gets a pricing session and the
		// second a trading session.
		if (senderCompID.equals("EMCOMPRICES")) {
			FixServerSessionPricing session =
				new FixServerSessionPricing(this, sessionID);
			session.setBusinessMediator(businessMediator);
			// The verbose flag is copied at creation, so later changes to this server's flag do
			// not reach sessions already made.
			session.setVerbose(isVerbose());
			return session;
		} else if (senderCompID.equals("EMCOMTRADES")) {
			FixServerSessionTrading session =
				new FixServerSessionTrading(
				this, sessionID);
			session.setBusinessMediator(businessMediator);
			session.setVerbose(isVerbose());
			return session;
		}

		// Any other sender ID fails session creation with an unchecked exception that names the
		// session ID.
		throw new NestableRuntimeException(
			new StringBuilder().
				append("failed to create session by session id: ").
				append(sessionID).toString());
	}

	public LogFactory getLogFactory() {
		return logFactory;
	}

	public void setLogFactory(
		LogFactory factory) {
		this.logFactory = factory;
	}

	public MessageFactory getMessageFactory() {
		return messageFactory;
	}

	public void setMessageFactory(
		MessageFactory factory) {
		this.messageFactory = factory;
	}

	public MessageStoreFactory getMessageStoreFactory() {
		return messageStoreFactory;
	}

	public void setMessageStoreFactory(
		MessageStoreFactory factory) {
		this.messageStoreFactory = factory;
	}

	public SessionSettings getSessionSettings() {
		return sessionSettings;
	}

	public void setSessionSettings(
		SessionSettings settings) {
		this.sessionSettings = settings;
	}

	public BusinessMediator getBusinessMediator() {
		return businessMediator;
	}

	public void setBusinessMediator(
			BusinessMediator businessMediator) {
		this.businessMediator = businessMediator;
	}
}
