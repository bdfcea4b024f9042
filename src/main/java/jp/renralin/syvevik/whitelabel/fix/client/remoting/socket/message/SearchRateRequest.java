/*
 * A rate search request. SearchRateRequestProcessor fetches a single rate when rateId is
 * non-empty; otherwise it passes currencyPair, rateTime and limit to the rate service's findRates.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import java.util.Date;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class SearchRateRequest extends AbstractFixSocketMessage {
	private static final long serialVersionUID = -3373725443573463871L;

	/**
	 * When this is null or empty, the processor searches by currencyPair, rateTime and limit
	 * instead.
	 */
	private String rateId;

	private CurrencyPair currencyPair;

	private Date rateTime;

	/**
	 * Primitive, so it stays 0 unless set; it is passed unchanged to findRates.
	 */
	private int limit;

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("messageId", messageId).
				append("rateId", rateId).
				append("currencyPair", currencyPair).
				append("rateTime", rateTime).
				append("limit", limit).
				toString();
	}

	public String getRateId() {
		return rateId;
	}

	public void setRateId(String rateId) {
		this.rateId = rateId;
	}

	public CurrencyPair getCurrencyPair() {
		return currencyPair;
	}

	public void setCurrencyPair(CurrencyPair currencyPair) {
		this.currencyPair = currencyPair;
	}

	public Date getRateTime() {
		return rateTime;
	}

	public void setRateTime(Date rateTime) {
		this.rateTime = rateTime;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

}
