/*
 * An order search request. SearchOrderRequestProcessor fetches a single order when clientOrderId
 * is non-empty; otherwise it passes currencyPair, orderTime and limit to the order service's
 * findOrders.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import java.util.Date;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class SearchOrderRequest extends AbstractFixSocketMessage {
	private static final long serialVersionUID = -6485949420004869637L;

	/**
	 * When this is non-null and non-empty, the processor ignores currencyPair, orderTime and
	 * limit.
	 */
	private String clientOrderId;

	private CurrencyPair currencyPair;

	private Date orderTime;

	/**
	 * Primitive, so it stays 0 unless set; the processor passes it unchanged to findOrders, which
	 * decides what it means.
	 */
	private int limit;

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("messageId", messageId).
				append("clientOrderId", clientOrderId).
				append("currencyPair", currencyPair).
				append("orderTime", orderTime).
				append("limit", limit).
				toString();
	}

	public String getClientOrderId() {
		return clientOrderId;
	}

	public void setClientOrderId(String clientOrderId) {
		this.clientOrderId = clientOrderId;
	}

	public CurrencyPair getCurrencyPair() {
		return currencyPair;
	}

	public void setCurrencyPair(CurrencyPair currencyPair) {
		this.currencyPair = currencyPair;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

}
