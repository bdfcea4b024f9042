/*
 * Holds one client order as a mutable, serializable record with three groups of fields. The first
 * is the request the client sends: account, pair, side, amount, price, accepted slippage, price id
 * and order time. The second is the order id, status and reject reason assigned later, and the
 * third is the execution price, times, dates and reject reason of the outcome. Equality and
 * hashing use clientOrderId alone, so two objects with the same id are equal whatever their other
 * fields hold. ClientOrderDao stores and loads every field except slippage, and TradingListener
 * callbacks receive instances of this class.
 */
package jp.renralin.syvevik.whitelabel.fix.client.biz.trading;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import jp.renralin.syvevik.whitelabel.core.glossary.BusinessDate;
import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.ExecutionRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderStatus;
import jp.renralin.syvevik.whitelabel.core.glossary.TradingSide;
import jp.syvevik.adv.common.utils.ObjectUtils;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ClientOrder implements Serializable {

    private static final long serialVersionUID = 1394611961674098225L;

    /**
     * Sole key for equals and hashCode, and the key ClientOrderDao updates rows by and looks them
     * up by. Changing it while the object sits in a hash-based collection leaves the object
     * unreachable there.
     */
    private String clientOrderId;
    private String account;
    private CurrencyPair currencyPair;
    private TradingSide side;
    /**
     * Amounts and prices are held as BigDecimal here, but ClientOrderDao binds them with
     * JdbcUtils.setDouble and reads them back with getDoubleAsBigDecimal.
     */
    private BigDecimal orderAmount;
    private BigDecimal orderPrice;
    //slippage that you can accept
    private BigDecimal slippage;
    private String orderPriceId;
    /**
     * ClientOrderDao writes this as text in its DATE_TIME_FORMAT pattern and sorts and filters its
     * list queries by it.
     */
    private Date orderTime;

    /**
     * Second lookup key, used by findOrderByOrderId; it stays null until setOrderId is called.
     */
    private String orderId;
    private OrderStatus orderStatus;
    private OrderRejectReason orderRejectReason;

    private BigDecimal executionPrice;
    private Date executionTime;
    private BusinessDate settleDate;
    private BusinessDate executionDate;
    private ExecutionRejectReason executionRejectReason;

    /**
     * Delegates to ObjectUtils.copy; the result equals this order whenever it carries the same
     * clientOrderId.
     */
    public ClientOrder copy() {
        return ObjectUtils.copy(this);
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, slippage included, although slippage is not
        // persisted.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("clientOrderId", clientOrderId)
                .append("account", account)
                .append("currencyPair", currencyPair)
                .append("side", side)
                .append("orderAmount", orderAmount)
                .append("orderPrice", orderPrice)
                .append("slippage", slippage)
                .append("orderPriceId", orderPriceId)
                .append("orderTime", orderTime)
                .append("orderId", orderId)
                .append("orderStatus", orderStatus)
                .append("orderRejectReason", orderRejectReason)
                .append("executionPrice", executionPrice)
                .append("executionTime", executionTime)
                .append("settleDate", settleDate)
                .append("executionDate", executionDate)
                .append("executionRejectReason", executionRejectReason)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Null and objects of other types give false. Two orders whose clientOrderId is null on
        // both sides compare equal, because EqualsBuilder treats two null references as equal.
        boolean r = false;
        if (obj != null && obj instanceof ClientOrder) {
            ClientOrder rhs = (ClientOrder) obj;
            r = new EqualsBuilder()
                    .append(clientOrderId, rhs.clientOrderId)
                    .isEquals();
        }
        return r;
    }

    @Override
    public int hashCode() {
        // 17 and 37 are the odd seeds HashCodeBuilder requires. Hashing only clientOrderId keeps
        // equal orders at equal hashes, and with a null id the result is 17 * 37 = 629.
        return new HashCodeBuilder(17, 37)
                .append(clientOrderId)
                .toHashCode();
    }

    public String getClientOrderId() {
        return clientOrderId;
    }

    public void setClientOrderId(String clientOrderId) {
        this.clientOrderId = clientOrderId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public BigDecimal getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(BigDecimal orderPrice) {
        this.orderPrice = orderPrice;
    }

    public BigDecimal getSlippage() {
        return slippage;
    }

    public void setSlippage(BigDecimal slippage) {
        this.slippage = slippage;
    }

    public String getOrderPriceId() {
        return orderPriceId;
    }

    public void setOrderPriceId(String orderPriceId) {
        this.orderPriceId = orderPriceId;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public OrderRejectReason getOrderRejectReason() {
        return orderRejectReason;
    }

    public void setOrderRejectReason(OrderRejectReason orderRejectReason) {
        this.orderRejectReason = orderRejectReason;
    }

    public BigDecimal getExecutionPrice() {
        return executionPrice;
    }

    public void setExecutionPrice(BigDecimal executionPrice) {
        this.executionPrice = executionPrice;
    }

    public Date getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(Date executionTime) {
        this.executionTime = executionTime;
    }

    public BusinessDate getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(BusinessDate settleDate) {
        this.settleDate = settleDate;
    }

    public BusinessDate getExecutionDate() {
        return executionDate;
    }

    public void setExecutionDate(BusinessDate executionDate) {
        this.executionDate = executionDate;
    }

    public ExecutionRejectReason getExecutionRejectReason() {
        return executionRejectReason;
    }

    public void setExecutionRejectReason(ExecutionRejectReason executionRejectReason) {
        this.executionRejectReason = executionRejectReason;
    }

}
