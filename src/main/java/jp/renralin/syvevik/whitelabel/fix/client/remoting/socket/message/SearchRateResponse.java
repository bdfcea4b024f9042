/*
 * Holds the rates a search found, sent under the inherited message id. The list is stored and
 * returned by reference, so changes made through either side are seen by the other. toString
 * prints the id and the whole list.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import java.util.List;

import jp.renralin.syvevik.whitelabel.core.pricing.Rate;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * The rates found for a SearchRateRequest, under its message id.
 */
public class SearchRateResponse extends AbstractFixSocketMessage {
	private static final long serialVersionUID = -5405630270966245738L;

	private List<Rate> rates;

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("messageId", messageId).
				append("rates", rates).
				toString();
	}

	public List<Rate> getRates() {
		return rates;
	}

	public void setRates(List<Rate> rates) {
		this.rates = rates;
	}

}
