package jp.renralin.syvevik.whitelabel.core.pricing.event;

import jp.syvevik.adv.common.utils.event.EventListener;

/**
 * レートイベントリスナ.
 * 
 */
public interface PricingEventListener extends EventListener<PricingEventType, PricingEvent> {
}
