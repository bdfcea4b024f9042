/*
 * Turns a TradingRequest into a new ClientOrder and hands it to the mediator's placeOrder, writing
 * no reply to the client. Any other message goes on down the chain.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.processor;

import java.io.Serializable;
import java.util.Date;

import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.TradingRequest;
import jp.syvevik.adv.common.net.socket.SocketTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TradingRequestProcessor extends AbstractMessageProcessor {
	private static final Logger LOGGER = LoggerFactory.getLogger(TradingRequestProcessor.class);

	@Override
	public void process(ProcessorChain chain, SocketTransport transport, Serializable message) {
		if (! (message instanceof TradingRequest)) {
			chain.proceed(transport, message);
			return;
		}

		TradingRequest request = (TradingRequest)message;

		try {
			// The order id and order time come from this side, not from the request. The mediator
			// generates the id, and the time is the moment of handling. The remaining fields are
			// copied one by one from the request.
			ClientOrder order = new ClientOrder();
			order.setClientOrderId(getBusinessMediator().generateClientOrderId());
			order.setAccount("MOCK");
			order.setOrderTime(new Date());
			order.setSide(request.getSide());
			order.setSlippage(request.getSlippage());
			order.setOrderPrice(request.getPrice());
			order.setOrderAmount(request.getAmount());
			// The request's rateId is stored as the order's orderPriceId.
			order.setOrderPriceId(request.getRateId());
			order.setCurrencyPair(request.getCurrencyPair());

			getBusinessMediator().placeOrder(order);
		}
		catch (Exception e) {
			// A failure in building or placing the order is only logged; the client gets no
			// answer.
			LOGGER.error(new StringBuilder("failed to handle message: ").
					append(request).append(", remote address: ").append(transport.getRemoteAddress()).toString(), e);
		}
	}

}
