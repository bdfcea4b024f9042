/*
 * Publishes a made-up two-sided rate for one currency pair at a fixed interval. Start schedules
 * publishRate on a single-thread scheduler. Each run asks the pricing manager for the pair's
 * decimal places, builds a DefaultRate around a randomly moved mid price, and publishes it as a
 * RATE event through the manager's event manager. Every setter must be called before start,
 * because the schedule reads the interval and each run reads the other fields.
 */
package jp.renralin.syvevik.whitelabel.core.pricing.engine.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.pricing.PricingManager;
import jp.renralin.syvevik.whitelabel.core.pricing.engine.PricingEngine;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEvent;
import jp.renralin.syvevik.whitelabel.core.pricing.event.PricingEventType;
import jp.renralin.syvevik.whitelabel.core.pricing.impl.DefaultRate;
import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link PricingEngine}のモック実装クラス. 一定間隔で仲値の周りにレートを生成し、プライシング管理のイベント管理へ配信する.
 * 
 */
public class MockPricingEngine extends AbstractLifecycle implements PricingEngine {

    private static final Logger LOGGER = LoggerFactory.getLogger(MockPricingEngine.class);

    private final Random random = new Random();

    private PricingManager pricingManager;
    private CurrencyPair currencyPair;
    private BigDecimal midPrice;
    private BigDecimal spread;
    private BigDecimal amount;
    private long interval;

    private ScheduledExecutorService executor;

    /**
     * A fresh executor is made on each start. The first rate goes out at once, then one every
     * interval milliseconds.
     */
    protected void doStart() throws Exception {
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(this::publishRate, 0L, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * Running tasks may finish, and the wait lasts at most timeout milliseconds.
     */
    protected void doStop(long timeout) throws Exception {
        executor.shutdown();
        executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * 仲値から仲値差の範囲でずらした値に、仲値差の半分を足した値をASK、引いた値をBIDとするレートを配信する.
     */
    protected void publishRate() {
        // Any exception is caught and logged, because a fixed-rate task that throws gets no
        // further runs.
        try {
            int scale = pricingManager.getScale(currencyPair);
            // random.nextDouble()*2-1 lies in [-1, 1), so the mid moves up to one spread either
            // way. For example, mid 150.00, spread 0.02 and a draw of 0.5 give 150.01.
            BigDecimal mid = midPrice.add(spread.multiply(BigDecimal.valueOf(random.nextDouble() * 2 - 1)));
            // Dividing by 2 always ends in a finite decimal, so this plain divide cannot throw for
            // a non-terminating result.
            BigDecimal half = spread.divide(BigDecimal.valueOf(2));

            DefaultRate rate = new DefaultRate(UUID.randomUUID().toString(), currencyPair);
            rate.setRateTime(new Date());
            rate.setTradable(true);
            // With mid 150.01, half 0.01 and scale 3, ask is 150.020 and bid is 150.000, each
            // rounded half up. Each side gets one ladder from zero to amount.
            rate.addAskLadder(new DefaultRate.DefaultLadder(true,
                mid.add(half).setScale(scale, RoundingMode.HALF_UP), BigDecimal.ZERO, amount));
            rate.addBidLadder(new DefaultRate.DefaultLadder(true,
                mid.subtract(half).setScale(scale, RoundingMode.HALF_UP), BigDecimal.ZERO, amount));

            pricingManager.getEventManager().publish(new PricingEvent(PricingEventType.RATE, rate));
        } catch (Exception e) {
            LOGGER.error("failed to publish rate, currency pair: " + currencyPair, e);
        }
    }

    public void setPricingManager(PricingManager pricingManager) {
        this.pricingManager = pricingManager;
    }

    public void setCurrencyPair(CurrencyPair currencyPair) {
        this.currencyPair = currencyPair;
    }

    public void setMidPrice(BigDecimal midPrice) {
        this.midPrice = midPrice;
    }

    public void setSpread(BigDecimal spread) {
        this.spread = spread;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

}
