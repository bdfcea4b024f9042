package jp.renralin.syvevik.whitelabel.core.pricing.event;

import jp.syvevik.adv.common.jmx.annotation.MBean;
import jp.syvevik.adv.common.utils.event.impl.DefaultEventManager;

/**
 * レートイベント管理.
 *
 */
@MBean
public class PricingEventManager extends DefaultEventManager<PricingEventType, PricingEvent, PricingEventListener> {
}
