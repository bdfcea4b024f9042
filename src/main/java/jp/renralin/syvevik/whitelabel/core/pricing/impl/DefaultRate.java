package jp.renralin.syvevik.whitelabel.core.pricing.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.TradingSide;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * {@link Rate}のデフォルト実装クラス.
 * 
 */
public class DefaultRate implements Rate {

    private static final long serialVersionUID = -906682699589720710L;

    private String rateId;
    private Date rateTime;
    private boolean tradable;
    private CurrencyPair currencyPair;
    private List<Ladder> askLadders;
    private List<Ladder> bidLadders;

    /**
     * コンストラクタ.
     */
    public DefaultRate() {
        super();
    }

    /**
     * コンストラクタ.
     * 
     * @param rateId  ID
     * @param currencyPair  通貨ペア
     */
    public DefaultRate(String rateId, CurrencyPair currencyPair) {
        super();
        this.rateId = rateId;
        this.currencyPair = currencyPair;
    }

    /**
     * コンストラクタ.
     * 
     * @param rateId  ID
     * @param currencyPair  通貨ペア
     * @param askLadders  ASK段
     * @param bidLadders  BID段
     */
    public DefaultRate(String rateId, CurrencyPair currencyPair, List<Ladder> askLadders, List<Ladder> bidLadders) {
        super();
        this.rateId = rateId;
        this.currencyPair = currencyPair;
        // The lists are stored as passed, not copied, so later changes by the caller show through
        // this rate and the reverse.
        this.askLadders = askLadders;
        this.bidLadders = bidLadders;
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return (new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE))
            .append("rateId", getRateId())
            .append("rateTime", getRateTime())
            .append("tradable", isTradable())
            .append("currencyPair", getCurrencyPair())
            .append("askLadders", getAskLadders())
            .append("bidLadders", getBidLadders())
            .toString();
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        boolean r = false;
        // Equality ignores time, tradability, currency pair and ladders; two rates with the same
        // rateId are equal even if their prices differ, so updates to one rate compare equal.
        if (obj != null && obj instanceof DefaultRate) {
            DefaultRate rhs = (DefaultRate)obj;
            // A null rateId on both sides counts as equal, so all DefaultRate instances built
            // without an ID compare equal to each other.
            r = (new EqualsBuilder())
                .append(getRateId(), rhs.getRateId())
                .isEquals();
        }
        return r;
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Hashes only rateId to stay consistent with equals; changing the equality fields requires
        // changing this too.
        return (new HashCodeBuilder(17, 37))
            .append(getRateId())
            .toHashCode();
    }

    /* (非 Javadoc)
     * @see jp.renralin.syvevik.whitelabel.core.pricing.Rate#getRateId()
     */
    public String getRateId() {
        return rateId;
    }
    /**
     * Sets the rateId.
     *
     * @param rateId The rateId to set
     */
    public void setRateId(String rateId) {
        this.rateId = rateId;
    }

    /* (非 Javadoc)
     * @see jp.renralin.syvevik.whitelabel.core.pricing.Rate#getRateTime()
     */
    public Date getRateTime() {
        return rateTime;
    }
    /**
     * Sets the rateTime.
     *
     * @param rateTime The rateTime to set
     */
    public void setRateTime(Date rateTime) {
        this.rateTime = rateTime;
    }

    /* (非 Javadoc)
     * @see jp.renralin.syvevik.whitelabel.core.pricing.Rate#isTradable()
     */
    public boolean isTradable() {
        return tradable;
    }
    /**
     * Sets the tradable.
     *
     * @param tradable The tradable to set
     */
    public void setTradable(boolean tradable) {
        this.tradable = tradable;
    }

    /* (非 Javadoc)
     * @see jp.renralin.syvevik.whitelabel.core.pricing.Rate#getCurrencyPair()
     */
    public CurrencyPair getCurrencyPair() {
        return currencyPair;
    }
    /**
     * Sets the currencyPair.
     *
     * @param currencyPair The currencyPair to set
     */
    public void setCurrencyPair(CurrencyPair currencyPair) {
        this.currencyPair = currencyPair;
    }

    /* (非 Javadoc)
     * @see jp.renralin.syvevik.whitelabel.core.pricing.Rate#getAskLadders()
     */
    public List<Ladder> getAskLadders() {
        // Returns the live list, not a copy, so callers can change the rate's ladders through it.
        return askLadders;
    }
    /**
     * 売りレート段を追加する.
     *
     * @param ladder 売りレート段
     */
    public void addAskLadder(Ladder ladder) {
        // Lazily creates the list so a rate built without ladders can be filled step by step;
        // getAskLadders still returns null until the first add or set.
        if (askLadders == null) {
            askLadders = new ArrayList<Ladder>();
        }
        askLadders.add(ladder);
    }
    /**
     * Sets the askLadders.
     *
     * @param askLadders The askLadders to set
     */
    public void setAskLadders(List<Ladder> askLadders) {
        this.askLadders = askLadders;
    }

    /* (非 Javadoc)
     * @see jp.renralin.syvevik.whitelabel.core.pricing.Rate#getBidLadders()
     */
    public List<Ladder> getBidLadders() {
        return bidLadders;
    }
    /**
     * 買いレート段を追加する.
     *
     * @param ladder 買いレート段
     */
    public void addBidLadder(Ladder ladder) {
        // Same lazy creation as the ask side; getBidLadders returns null until the first add or
        // set.
        if (bidLadders == null) {
            bidLadders = new ArrayList<Ladder>();
        }
        bidLadders.add(ladder);
    }
    /**
     * Sets the bidLadders.
     *
     * @param bidLadders The bidLadders to set
     */
    public void setBidLadders(List<Ladder> bidLadders) {
        this.bidLadders = bidLadders;
    }

    /**
     * 売買区分に応じたレート段を取得する（BUYはASK段、SELLはBID段）.
     *
     * @param side 売買区分
     * @return レート段
     */
    public final List<Ladder> getLadders(TradingSide side) {
        // BUY maps to the ASK ladders and SELL to the BID ladders; any other side, including null,
        // throws IllegalArgumentException.
        if (side == TradingSide.BUY) {
            // May return null when no ask ladders were ever set or added.
            return getAskLadders();
        } else if (side == TradingSide.SELL) {
            return getBidLadders();
        }
        throw new IllegalArgumentException("invalid parameter side: " + side);
    }

    /**
     * {@link Rate.Ladder}のデフォルト実装クラス.
     *
     */
    public static class DefaultLadder implements Ladder {

        private static final long serialVersionUID = -2422486275396749021L;

        private boolean tradable;
        private BigDecimal price;
        private BigDecimal lowerAmount;
        private BigDecimal upperAmount;

        /**
         * コンストラクタ.
         */
        public DefaultLadder() {
            super();
        }

        /**
         * コンストラクタ.
         * 
         * @param tradable  取引可否
         * @param price  価格
         * @param lowerAmount  下限量
         * @param upperAmount  上限量
         */
        public DefaultLadder(boolean tradable, BigDecimal price,
                             BigDecimal lowerAmount, BigDecimal upperAmount) {
            super();
            // Each ladder carries its own tradable flag apart from the rate-level flag, and no
            // check ties lowerAmount to upperAmount.
            this.tradable = tradable;
            this.price = price;
            this.lowerAmount = lowerAmount;
            this.upperAmount = upperAmount;
        }

        /*
         * (非 Javadoc)
         * 
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return (new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE))
                .append("tradable", isTradable())
                .append("price", getPrice())
                .append("lowerAmount", getLowerAmount())
                .append("upperAmount", getUpperAmount())
                .toString();
        }

        /* (非 Javadoc)
         * @see jp.renralin.syvevik.whitelabel.core.pricing.Rate.Ladder#isTradable()
         */
        public boolean isTradable() {
            return tradable;
        }
        /**
         * Sets the tradable.
         *
         * @param tradable The tradable to set
         */
        public void setTradable(boolean tradable) {
            this.tradable = tradable;
        }

        /* (非 Javadoc)
         * @see jp.renralin.syvevik.whitelabel.core.pricing.Rate.Ladder#getPrice()
         */
        public BigDecimal getPrice() {
            return price;
        }
        /**
         * Sets the price.
         *
         * @param price The price to set
         */
        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        /* (非 Javadoc)
         * @see jp.renralin.syvevik.whitelabel.core.pricing.Rate.Ladder#getLowerAmount()
         */
        public BigDecimal getLowerAmount() {
            return lowerAmount;
        }
        /**
         * Sets the lowerAmount.
         *
         * @param lowerAmount The lowerAmount to set
         */
        public void setLowerAmount(BigDecimal lowerAmount) {
            this.lowerAmount = lowerAmount;
        }

        /* (非 Javadoc)
         * @see jp.renralin.syvevik.whitelabel.core.pricing.Rate.Ladder#getUpperAmount()
         */
        public BigDecimal getUpperAmount() {
            return upperAmount;
        }
        /**
         * Sets the upperAmount.
         *
         * @param upperAmount The upperAmount to set
         */
        public void setUpperAmount(BigDecimal upperAmount) {
            this.upperAmount = upperAmount;
        }

    }

}
