package jp.renralin.syvevik.whitelabel.core.pricing.engine;

import jp.syvevik.adv.common.utils.lifecycle.Lifecycle;

/**
 * レートを生成し、レートイベントとして配信するエンジン.
 * 
 */
public interface PricingEngine extends Lifecycle {
}
