/*
 * A request with no fields besides the inherited id; ListQuoteSubscriptionRequestProcessor answers
 * it with a QuoteSubscriptionNotification that carries the same id.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ListQuoteSubscriptionRequest extends AbstractFixSocketMessage {
	private static final long serialVersionUID = -8984325164880609893L;

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("messageId", messageId).
				toString();
	}

}
