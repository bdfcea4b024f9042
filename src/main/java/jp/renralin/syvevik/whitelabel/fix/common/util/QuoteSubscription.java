/*
 * Holds one quote subscription: the session and quote request it came from, its currency pair,
 * when the object was built and an optional reject reason. Identity rests only on the session ID
 * plus the quote request ID. As a result, equals and hashCode let a collection find or replace a
 * subscription by those two keys, whatever its pair, time or reason.
 */
package jp.renralin.syvevik.whitelabel.fix.common.util;

import java.io.Serializable;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.QuoteRejectReason;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Application-wide describing a subscription.
 */

public class QuoteSubscription implements Serializable {

	/**
	 * UID for serialization purpose.
	 */
	private static final long serialVersionUID = -7945010109630844095L;

	private String sessionId;

	private String quoteReqId;

	/**
	 * Epoch milliseconds set by the three-argument constructor; it stays 0 for an instance made
	 * with the no-argument constructor.
	 */
	private long subscriptionTime;

	private CurrencyPair currencyPair;

	/**
	 * Null until setRejectReason is called. It is the only field with a setter, and equals and
	 * hashCode ignore it, so it can change while the object sits in a hash set or map.
	 */
	private QuoteRejectReason rejectReason;

	public QuoteSubscription() {
	}

	public QuoteSubscription(String sessionId, String quoteReqId, CurrencyPair currencyPair) {
		this.sessionId = sessionId;
		this.quoteReqId = quoteReqId;
		this.currencyPair = currencyPair;
		// The time is stamped here, so two objects built for the same session and request carry
		// different times yet still compare equal.
		this.subscriptionTime = System.currentTimeMillis();
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(
				this,  ToStringStyle.SHORT_PREFIX_STYLE);

		builder.append("sessionId", sessionId).
			append("quoteReqId", quoteReqId).
			append("currencyPair", currencyPair).
			append("rejectReason", rejectReason).
			append("subscriptionTime", subscriptionTime);

		return builder.toString();
	}

	@Override
	public boolean equals(Object obj) {
		boolean r = false;
		// Null fails this check and yields false, while an instance of any subclass passes it.
		if(obj != null && obj instanceof QuoteSubscription) {
			QuoteSubscription rhs = (QuoteSubscription)obj;
			r = new EqualsBuilder().
				append(this.sessionId, rhs.sessionId).
				append(this.quoteReqId, rhs.quoteReqId).
				isEquals();
		}
		return r;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, with 17 and 37 as seed and multiplier,
		// so equal objects get equal hashes.
		return new HashCodeBuilder(17, 37).
			append(sessionId).
			append(quoteReqId).
			toHashCode();
	}

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return the quoteReqId
     */
    public String getQuoteReqId() {
        return quoteReqId;
    }

    /**
     * @return the subscriptionTime
     */
    public long getSubscriptionTime() {
        return subscriptionTime;
    }

    /**
     * @return currencyPair
     */
	public CurrencyPair getCurrencyPair() {
		return currencyPair;
	}

	/**
	 * @return rejectReason
	 */
	public QuoteRejectReason getRejectReason() {
		return rejectReason;
	}

	/**
	 * @param rejectReason
	 */
	public void setRejectReason(QuoteRejectReason rejectReason) {
		this.rejectReason = rejectReason;
	}
}
