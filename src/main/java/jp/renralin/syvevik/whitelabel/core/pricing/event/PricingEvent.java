/*
 * Event object carrying a PricingEventType and an optional payload of any type. Each constructor
 * only passes its arguments on to DefaultEvent.
 */
package jp.renralin.syvevik.whitelabel.core.pricing.event;

import jp.syvevik.adv.common.utils.event.impl.DefaultEvent;

/**
 * レート更新イベント.
 * 
 */
public class PricingEvent extends DefaultEvent<PricingEventType> {

    private static final long serialVersionUID = 4547165582738745692L;

    public PricingEvent() {
        super();
    }

    public PricingEvent(PricingEventType type) {
        super(type);
    }

    public PricingEvent(PricingEventType type, Object data) {
        super(type, data);
    }

}
