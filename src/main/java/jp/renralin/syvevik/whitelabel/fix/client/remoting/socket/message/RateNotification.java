/*
 * Wraps one rate, fixed at construction, together with the inherited message id. toString shows
 * both, so its log text depends on the rate's own toString.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import jp.renralin.syvevik.whitelabel.core.pricing.Rate;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Tells callers of a rate received on a subscription.
 */
public class RateNotification extends AbstractFixSocketMessage {
	private static final long serialVersionUID = 8460939127461830871L;

	/**
	 * Kept exactly as passed in; the constructor neither copies nor checks it.
	 */
	private final Rate rate;

	public RateNotification(Rate rate) {
		this.rate = rate;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("messageId", messageId).
				append("rate", rate).
				toString();
	}

	public Rate getRate() {
		return rate;
	}

}
