package jp.renralin.syvevik.whitelabel.core.pricing.cache;

import java.util.List;
import java.util.Map;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEventListener;
import jp.syvevik.adv.common.utils.lifecycle.Lifecycle;

/**
 * レートイベントで更新されるレートキャッシュ.
 * 
 */
public interface EventDrivenRateCache extends Lifecycle, PricingEventListener {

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
     * @return 最新レート、無ければnull
     */
    Rate getLatestRate(CurrencyPair currencyPair);

    /**
     * 通貨ペアのキャッシュ中の全レートを新しい順に取得する.
     * 
     * @param currencyPair 通貨ペア
     * @return レート
     */
    List<Rate> getAllRates(CurrencyPair currencyPair);

}
