/*
 * Answers a ListSessionRequest by taking the mediator's sessions and wrapping them in a
 * SessionNotification. It writes that back on the same transport under the request's id. Any other
 * message goes on down the processor chain.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.processor;

import java.io.Serializable;
import java.util.List;

import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.ListSessionRequest;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.SessionNotification;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;
import jp.syvevik.adv.common.net.socket.SocketTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListSessionRequestProcessor extends AbstractMessageProcessor {
	private static final Logger LOGGER = LoggerFactory.getLogger(ListSessionRequestProcessor.class);

	@Override
	public void process(ProcessorChain chain, SocketTransport transport, Serializable message) {
		if (! (message instanceof ListSessionRequest)) {
			chain.proceed(transport, message);
			return;
		}

		ListSessionRequest request = (ListSessionRequest)message;

		try {
			List<FixSession> sessions = getBusinessMediator().getSessions();
			// The constructor throws IllegalArgumentException if any session is not a
			// FixClientSession; that exception is caught and logged below.
			SessionNotification n = new SessionNotification(sessions);
			n.setMessageId(request.getMessageId());

			transport.write(n);
		}
		catch (Exception e) {
			// On failure the error is logged and nothing is written, so the client receives no
			// reply.
			LOGGER.error(new StringBuilder("failed to handle message: ").
					append(request).append(", remote address: ").append(transport.getRemoteAddress()).toString(), e);
		}
	}

}
