package jp.renralin.syvevik.whitelabel.core.pricing.impl;

import jp.renralin.syvevik.whitelabel.core.pricing.PricingManager;
import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;

/**
 * {@link PricingManager}の抽象基底クラス.
 * 
 */
public abstract class AbstractPricingManager extends AbstractLifecycle implements PricingManager {

    /**
     * 実装クラスによる初期化処理.
     * 
     * @exception Exception 任意の例外
     */
    protected void doStart() throws Exception {
    }

    /**
     * 実装クラスによる後始末処理.
     * 
     * @param timeout  これ以降の実装クラスによる後始末処理に利用可能な時間（ミリ秒単位）
     * @exception Exception 任意の例外
     */
    protected void doStop(long timeout) throws Exception {
    }

}
