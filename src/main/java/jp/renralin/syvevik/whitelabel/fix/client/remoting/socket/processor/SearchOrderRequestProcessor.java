/*
 * Answers a SearchOrderRequest with a SearchOrderResponse that carries the matching orders and the
 * request's id. It looks up orders through the mediator's ClientOrderService in one of two ways:
 * by client order id, or by currency pair, order time and limit. Any other message goes on down
 * the chain.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.processor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.service.ClientOrderService;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.SearchOrderRequest;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.SearchOrderResponse;
import jp.syvevik.adv.common.net.socket.SocketTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchOrderRequestProcessor extends AbstractMessageProcessor {
	private static final Logger LOGGER = LoggerFactory.getLogger(SearchOrderRequestProcessor.class);

	@Override
	public void process(ProcessorChain chain, SocketTransport transport, Serializable message) {
		if (! (message instanceof SearchOrderRequest)) {
			chain.proceed(transport, message);
			return;
		}

		SearchOrderRequest request = (SearchOrderRequest)message;

		try {
			List<ClientOrder> orders = null;

			ClientOrderService service = getBusinessMediator().getClientOrderService();
			// A null or empty clientOrderId selects the range search. For example, clientOrderId
			// "" with limit 10 goes to findOrders, while a non-empty id fetches at most one order.
			if (request.getClientOrderId() != null && request.getClientOrderId().length() > 0) {
				// Capacity 1 because an id lookup yields zero or one order; a miss leaves an empty
				// list, not null.
				orders = new ArrayList<ClientOrder>(1);
				ClientOrder order = service.findOrder(request.getClientOrderId());
				if (order != null) {
					orders.add(order);
				}
			}
			else {
				// Whatever findOrders returns is placed in the response as is.
				orders = service.findOrders(request.getCurrencyPair(), request.getOrderTime(), request.getLimit());
			}

			SearchOrderResponse response = new SearchOrderResponse();
			response.setMessageId(request.getMessageId());
			response.setOrders(orders);

			transport.write(response);
		}
		catch (Exception e) {
			// Failures are only logged and no response is written, so the client gets no answer to
			// this request.
			LOGGER.error(new StringBuilder("failed to handle message: ").
					append(request).append(", remote address: ").append(transport.getRemoteAddress()).toString(), e);
		}
	}

}
