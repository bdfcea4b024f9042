package jp.renralin.syvevik.whitelabel.core.pricing.event;

/**
 * レートイベント種類.
 * 
 */
public enum PricingEventType {
    /** レート */
    RATE;
}
