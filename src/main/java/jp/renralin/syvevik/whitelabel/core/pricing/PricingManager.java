package jp.renralin.syvevik.whitelabel.core.pricing;

import java.util.Map;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEventManager;

/**
 * プライシング管理.
 * 
 */
public interface PricingManager {

    /**
     * 通貨ペアの価格の小数桁数を取得する.
     * 
     * @param ccy 通貨ペア
     * @return 小数桁数
     */
    Integer getScale(CurrencyPair ccy);

    /**
     * 通貨ペアのレートを配信できるかを取得する.
     * 
     * @param ccy 通貨ペア
     * @return 配信可否
     */
    boolean isFeedable(CurrencyPair ccy);

    /**
     * 全通貨ペアの最新レートを取得する.
     * 
     * @return 通貨ペアごとの最新レート
     */
    Map<CurrencyPair, Rate> getLatestRate();

    /**
     * 通貨ペアの最新レートを取得する.
     * 
     * @param currencyPair 通貨ペア
     * @return 最新レート
     */
    Rate getLatestRate(CurrencyPair currencyPair);

    /**
     * イベント管理を取得する.
     * 
     * @return イベント管理
     */
    PricingEventManager getEventManager();

}
