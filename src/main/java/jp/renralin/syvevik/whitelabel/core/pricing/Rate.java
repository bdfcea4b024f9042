package jp.renralin.syvevik.whitelabel.core.pricing;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;

/**
 * レート.
 * 
 */
public interface Rate extends Serializable {

    /**
     * IDを取得する.
     * 
     * @return ID
     */
    String getRateId();

    /**
     * レート時刻を取得する.
     * 
     * @return レート時刻
     */
    Date getRateTime();

    /**
     * 取引可否を取得する.
     * 
     * @return 取引可否
     */
    boolean isTradable();

    /**
     * 通貨ペアを取得する.
     * 
     * @return 通貨ペア
     */
    CurrencyPair getCurrencyPair();

    /**
     * 売りレート段（ASK段）を取得する.
     * 
     * @return ASK段
     */
    List<Ladder> getAskLadders();

    /**
     * 買いレート段（BID段）を取得する.
     * 
     * @return BID段
     */
    List<Ladder> getBidLadders();

    /**
     * レート段.
     * 
     */
    public static interface Ladder extends Serializable {

        /**
         * 取引可否を取得する.
         * 
         * @return 取引可否
         */
        boolean isTradable();

        /**
         * 価格を取得する.
         * 
         * @return 価格
         */
        BigDecimal getPrice();

        /**
         * 下限量を取得する.
         * 
         * @return 下限量
         */
        BigDecimal getLowerAmount();

        /**
         * 上限量を取得する.
         * 
         * @return 上限量
         */
        BigDecimal getUpperAmount();

    }

}
