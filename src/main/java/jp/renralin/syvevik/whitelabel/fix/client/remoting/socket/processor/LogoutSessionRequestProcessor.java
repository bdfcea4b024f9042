/*
 * Handles a LogoutSessionRequest by asking the business mediator to log out the session id named
 * in the request. It writes no reply. Any other message goes on down the chain.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.processor;

import java.io.Serializable;

import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.LogoutSessionRequest;
import jp.syvevik.adv.common.net.socket.SocketTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogoutSessionRequestProcessor extends AbstractMessageProcessor {
	private static final Logger LOGGER = LoggerFactory.getLogger(LogoutSessionRequestProcessor.class);

	@Override
	public void process(ProcessorChain chain, SocketTransport transport, Serializable message) {
		if (! (message instanceof LogoutSessionRequest)) {
			chain.proceed(transport, message);
			return;
		}

		LogoutSessionRequest request = (LogoutSessionRequest)message;

		try {
			getBusinessMediator().logout(request.getSessionId());
		}
		catch (Exception e) {
			// A failed logout is only logged; the client is not told of it.
			LOGGER.error(new StringBuilder("failed to handle message: ").
					append(request).append(", remote address: ").append(transport.getRemoteAddress()).toString(), e);
		}
	}

}
