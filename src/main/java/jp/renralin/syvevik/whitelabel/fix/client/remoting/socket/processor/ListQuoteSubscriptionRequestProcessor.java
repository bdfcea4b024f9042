/*
 * Answers a ListQuoteSubscriptionRequest by reading the current quote subscriptions from the
 * business mediator. It writes them back on the same transport as a QuoteSubscriptionNotification.
 * Any other message type is handed on down the processor chain.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.processor;

import java.io.Serializable;
import java.util.List;

import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.ListQuoteSubscriptionRequest;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.QuoteSubscriptionNotification;
import jp.renralin.syvevik.whitelabel.fix.common.util.QuoteSubscription;
import jp.syvevik.adv.common.net.socket.SocketTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListQuoteSubscriptionRequestProcessor extends AbstractMessageProcessor {
	private static final Logger LOGGER = LoggerFactory.getLogger(ListQuoteSubscriptionRequestProcessor.class);

	@Override
	public void process(ProcessorChain chain, SocketTransport transport, Serializable message) {
		// Other message types are passed on untouched, so the chain's order decides which
		// processor handles which type.
		if (! (message instanceof ListQuoteSubscriptionRequest)) {
			chain.proceed(transport, message);
			return;
		}

		ListQuoteSubscriptionRequest request = (ListQuoteSubscriptionRequest)message;

		try {
			List<QuoteSubscription> subs = getBusinessMediator().getQuoteSubscriptions();
			QuoteSubscriptionNotification n = new QuoteSubscriptionNotification(subs);
			// Copying the request's id lets the client pair this reply with its request.
			n.setMessageId(request.getMessageId());

			transport.write(n);
		}
		catch (Exception e) {
			// Failures are only logged: the client gets no reply, and the chain is not continued
			// for this message.
			LOGGER.error(new StringBuilder("failed to handle message: ").
					append(request).append(", remote address: ").append(transport.getRemoteAddress()).toString(), e);
		}
	}

}
