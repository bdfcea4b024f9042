/*
 * Holds the client orders a search found, sent under the inherited message id. The list is set
 * after construction and kept by reference. toString prints the id and each order in the list.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import java.util.List;

import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * The orders found for a SearchOrderRequest, under its message id.
 */
public class SearchOrderResponse extends AbstractFixSocketMessage {
	private static final long serialVersionUID = 2895174473012287961L;

	/**
	 * Null until setOrders is called. The getter hands back this same list, not a copy.
	 */
	private List<ClientOrder> orders;

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("messageId", messageId).
				append("orders", orders).
				toString();
	}

	public List<ClientOrder> getOrders() {
		return orders;
	}

	public void setOrders(List<ClientOrder> orders) {
		this.orders = orders;
	}

}
