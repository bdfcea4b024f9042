package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Tells callers of an order in its state at a delivery, accept, reject, failure or fill.
 */
public class OrderNotification extends AbstractFixSocketMessage {
	private static final long serialVersionUID = -1208776430955713262L;

	private final ClientOrder order;

	public OrderNotification(ClientOrder order) {
		// Keeps the order object passed in, not a copy, so later changes to it show through this
		// notification.
		this.order = order;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("messageId", messageId).
				append("order", order).
				toString();
	}

	public ClientOrder getOrder() {
		return order;
	}

}
