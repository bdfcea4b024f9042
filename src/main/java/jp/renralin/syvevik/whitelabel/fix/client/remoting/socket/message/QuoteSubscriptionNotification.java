/*
 * A reply carrying the quote subscriptions that the business mediator reports.
 * ListQuoteSubscriptionRequestProcessor builds it and writes it back with the request's id copied
 * in.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import java.util.List;

import jp.renralin.syvevik.whitelabel.fix.common.util.QuoteSubscription;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class QuoteSubscriptionNotification extends AbstractFixSocketMessage {
	private static final long serialVersionUID = -4025758837709927457L;

	/**
	 * Holds the list reference passed to the constructor, not a copy, so later changes to that
	 * list also show up here.
	 */
	private final List<QuoteSubscription> subscriptions;

	public QuoteSubscriptionNotification(List<QuoteSubscription> subscriptions) {
		this.subscriptions = subscriptions;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("messageId", messageId).
				append("subscriptions", subscriptions).
				toString();
	}

	public List<QuoteSubscription> getSubscriptions() {
		return subscriptions;
	}

}
