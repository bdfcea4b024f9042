/*
 * Handles a SubscribeQuoteRequest: the mediator generates a fresh quote request id, then
 * subscribes under that id for the requested currency pair. No reply is written. Any other message
 * goes on down the chain.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.processor;

import java.io.Serializable;

import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.SubscribeQuoteRequest;
import jp.syvevik.adv.common.net.socket.SocketTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscribeQuoteRequestProcessor extends AbstractMessageProcessor {
	private static final Logger LOGGER = LoggerFactory.getLogger(SubscribeQuoteRequestProcessor.class);

	@Override
	public void process(ProcessorChain chain, SocketTransport transport, Serializable message) {
		if (! (message instanceof SubscribeQuoteRequest)) {
			chain.proceed(transport, message);
			return;
		}

		SubscribeQuoteRequest request = (SubscribeQuoteRequest)message;

		try {
			// The id is generated first because subscribe takes it; it is not sent back to the
			// client.
			String quoteRequestId = getBusinessMediator().generateQuoteRequestId();
			getBusinessMediator().subscribe(quoteRequestId, request.getCurrencyPair());
		}
		catch (Exception e) {
			// A failed subscription is only logged, so the client is not told of it.
			LOGGER.error(new StringBuilder("failed to handle message: ").
					append(request).append(", remote address: ").append(transport.getRemoteAddress()).toString(), e);
		}
	}

}
