/*
 * Carries everything needed to place one order against a quoted rate. The fields are plain and
 * mutable, set after construction, with no checks. toString prints every field with the inherited
 * message id, for logs.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import java.math.BigDecimal;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.TradingSide;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Asks the client to place an order at the price of the rate with rateId; slippage may be null.
 */
public class TradingRequest extends AbstractFixSocketMessage {
	private static final long serialVersionUID = 6193528911436702416L;

	private CurrencyPair currencyPair;

	private TradingSide side;

	/**
	 * Nothing ties this price to the rate named by rateId within this class; it is stored as
	 * given.
	 */
	private BigDecimal price;

	/**
	 * Stored unchecked, so zero, negative or fractional amounts pass through this message
	 * unchanged.
	 */
	private BigDecimal amount;

	/**
	 * Null means the sender gave no slippage; it is not turned into zero here.
	 */
	private BigDecimal slippage;

	/**
	 * Id of the quoted rate the order refers to, kept as plain text.
	 */
	private String rateId;

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("messageId", messageId).
				append("currencyPair", currencyPair).
				append("side", side).
				append("price", price).
				append("amount", amount).
				append("slippage", slippage).
				append("rateId", rateId).
				toString();
	}

	public CurrencyPair getCurrencyPair() {
		return currencyPair;
	}

	public void setCurrencyPair(CurrencyPair currencyPair) {
		this.currencyPair = currencyPair;
	}

	public TradingSide getSide() {
		return side;
	}

	public void setSide(TradingSide side) {
		this.side = side;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getSlippage() {
		return slippage;
	}

	public void setSlippage(BigDecimal slippage) {
		this.slippage = slippage;
	}

	public String getRateId() {
		return rateId;
	}

	public void setRateId(String rateId) {
		this.rateId = rateId;
	}

}
