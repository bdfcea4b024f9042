/*
 * Names one currency pair to subscribe to, sent with the inherited message id. toString prints
 * both in short-prefix style.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Asks the client to subscribe quotes of the currency pair.
 */
public class SubscribeQuoteRequest extends AbstractFixSocketMessage {
	private static final long serialVersionUID = -2261370745389432797L;

	/**
	 * Set only through the setter after construction and null until then. Nothing checks it here.
	 */
	private CurrencyPair currencyPair;

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("messageId", messageId).
				append("currencyPair", currencyPair).
				toString();
	}

	public CurrencyPair getCurrencyPair() {
		return currencyPair;
	}

	public void setCurrencyPair(CurrencyPair currencyPair) {
		this.currencyPair = currencyPair;
	}

}
