package jp.renralin.syvevik.whitelabel.core.trading;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import jp.renralin.syvevik.whitelabel.core.glossary.BusinessDate;
import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.ExecutionRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.ExecutionType;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderStatus;
import jp.renralin.syvevik.whitelabel.core.glossary.TradingSide;
import jp.syvevik.adv.common.utils.ObjectUtils;
import jp.syvevik.adv.common.utils.misc.Copyable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Customer order model.
 *
 */
public class CustomerOrder implements Serializable, Copyable {
	
	/**
	 * Fixed so that serialized instances stay readable; changing it makes previously serialized
	 * orders fail to deserialize.
	 */
	private static final long serialVersionUID = -999492869442437654L;
	
	private String orderId;					// OrderId
	private OrderStatus orderStatus;		// OrderStatus
	private Date orderTime;					// OrderTime
	
	private TradingSide side;				// TradingSide
	private CurrencyPair currencyPair;		// CurrencyPair
	
	/**
	 * To be filled, the amount must be a positive whole number, a multiple of the pair's lot size,
	 * and no more than the quoted ladder's upper amount.
	 */
	private BigDecimal orderAmount;			// OrderAmount
	private BigDecimal orderPrice;			// OrderPrice
	/**
	 * Tolerance around the order price, used only when the execution price type is not
	 * ORDER_PRICE. A null value counts as zero.
	 */
	private BigDecimal slippage;			// SlippageLimit
	
	/**
	 * Must equal the rate id of a rate cached for the same currency pair, or the fill fails with
	 * INVALID_RATE.
	 */
	private String orderPriceId;			// OrderPriceID
	private ExecutionType executionType;	// ExecutionType
	/**
	 * Set while the order is validated, before the status is known, so it can be present on a
	 * FAILED order.
	 */
	private BigDecimal executionPrice;		// ExecutionPrice
	private Date executionTime;				// ExecutionTime
	private BusinessDate executionDate;		// ExecutionDate
	private BusinessDate settleDate;		// SettleDate
	/**
	 * Overwritten on every fill and left null when the fill succeeds.
	 */
	private ExecutionRejectReason executionRejectReason;	// ExecutionRejectReason
	
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("orderId", orderId).
				append("orderStatus", orderStatus).
				append("orderTime", orderTime).
				append("side", side).
				append("currencyPair", currencyPair).
				append("orderAmount", orderAmount).
				append("orderPrice", orderPrice).
				append("slippage", slippage).
				append("orderPriceId", orderPriceId).
				append("executionType", executionType).
				append("executionPrice", executionPrice).
				append("executionTime", executionTime).
				append("executionDate", executionDate).
				append("settleDate", settleDate).
				append("executionRejectReason", executionRejectReason).
				toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Identity rests on orderId alone, so two orders with a null orderId compare equal
		// whatever their other fields hold.
		boolean r = false;
		if (obj != null) {
			if (obj instanceof CustomerOrder) {
				CustomerOrder rhs = (CustomerOrder)obj;
				r = new EqualsBuilder().
						append(this.orderId, rhs.orderId).
						isEquals();
			}
			else {
				r = false;
			}
		}
		return r;
	}

	@Override
	public int hashCode() {
		// Hashes orderId only, to stay consistent with equals. Changing orderId while the order
		// sits in a hash-based collection leaves it under the wrong bucket.
		return new HashCodeBuilder(17, 37).
				append(orderId).
				toHashCode();
	}
	
	@Override
	public CustomerOrder copy() {
		// Copy produced by the shared utility, so callers can change it without touching this
		// order.
		return ObjectUtils.copy(this);
	}

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * @return the orderStatus
	 */
	public OrderStatus getOrderStatus() {
		return orderStatus;
	}

	/**
	 * @param orderStatus the orderStatus to set
	 */
	public void setOrderStatus(OrderStatus orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * @return the orderTime
	 */
	public Date getOrderTime() {
		return orderTime;
	}

	/**
	 * @param orderTime the orderTime to set
	 */
	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * @return the side
	 */
	public TradingSide getSide() {
		return side;
	}

	/**
	 * @param side the side to set
	 */
	public void setSide(TradingSide side) {
		this.side = side;
	}

	/**
	 * @return the currencyPair
	 */
	public CurrencyPair getCurrencyPair() {
		return currencyPair;
	}

	/**
	 * @param currencyPair the currencyPair to set
	 */
	public void setCurrencyPair(CurrencyPair currencyPair) {
		this.currencyPair = currencyPair;
	}

	/**
	 * @return the orderAmount
	 */
	public BigDecimal getOrderAmount() {
		return orderAmount;
	}

	/**
	 * @param orderAmount the orderAmount to set
	 */
	public void setOrderAmount(BigDecimal orderAmount) {
		this.orderAmount = orderAmount;
	}

	/**
	 * @return the orderPrice
	 */
	public BigDecimal getOrderPrice() {
		return orderPrice;
	}

	/**
	 * @param orderPrice the orderPrice to set
	 */
	public void setOrderPrice(BigDecimal orderPrice) {
		this.orderPrice = orderPrice;
	}

	/**
	 * @return the slippage
	 */
	public BigDecimal getSlippage() {
		return slippage;
	}

	/**
	 * @param slippage the slippage to set
	 */
	public void setSlippage(BigDecimal slippage) {
		this.slippage = slippage;
	}

	/**
	 * @return the orderPriceId
	 */
	public String getOrderPriceId() {
		return orderPriceId;
	}

	/**
	 * @param orderPriceId the orderPriceId to set
	 */
	public void setOrderPriceId(String orderPriceId) {
		this.orderPriceId = orderPriceId;
	}

	/**
	 * @return the executionType
	 */
	public ExecutionType getExecutionType() {
		return executionType;
	}

	/**
	 * @param executionType the executionType to set
	 */
	public void setExecutionType(ExecutionType executionType) {
		this.executionType = executionType;
	}

	/**
	 * @return the executionPrice
	 */
	public BigDecimal getExecutionPrice() {
		return executionPrice;
	}

	/**
	 * @param executionPrice the executionPrice to set
	 */
	public void setExecutionPrice(BigDecimal executionPrice) {
		this.executionPrice = executionPrice;
	}

	/**
	 * @return the executionTime
	 */
	public Date getExecutionTime() {
		return executionTime;
	}

	/**
	 * @param executionTime the executionTime to set
	 */
	public void setExecutionTime(Date executionTime) {
		this.executionTime = executionTime;
	}

	/**
	 * @return the executionDate
	 */
	public BusinessDate getExecutionDate() {
		return executionDate;
	}

	/**
	 * @param executionDate the executionDate to set
	 */
	public void setExecutionDate(BusinessDate executionDate) {
		this.executionDate = executionDate;
	}

	/**
	 * @return the settleDate
	 */
	public BusinessDate getSettleDate() {
		return settleDate;
	}

	/**
	 * @param settleDate the settleDate to set
	 */
	public void setSettleDate(BusinessDate settleDate) {
		this.settleDate = settleDate;
	}

	/**
	 * @return the executionRejectReason
	 */
	public ExecutionRejectReason getExecutionRejectReason() {
		return executionRejectReason;
	}

	/**
	 * @param executionRejectReason the executionRejectReason to set
	 */
	public void setExecutionRejectReason(
			ExecutionRejectReason executionRejectReason) {
		this.executionRejectReason = executionRejectReason;
	}
	
}
