/*
 * Runs as a Quartz job that asks the injected TradingManager to open the market. It logs the start
 * and the success, and wraps any exception in a JobExecutionException so the scheduler sees the
 * failure. Because it is a StatefulJob, Quartz does not run two executions of the same job detail
 * at once.
 */
package jp.renralin.syvevik.whitelabel.core.batch;

import jp.renralin.syvevik.whitelabel.core.trading.TradingManager;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 開場ジョブ
 */
public class OpenMarketJob implements StatefulJob {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(OpenMarketJob.class);

    /** トレーディングマネージャ */
    private TradingManager tradingManager;

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            LOGGER.info("start to open market");
            getTradingManager().openMarket();
            LOGGER.info("market was successfully opened");
        } catch (Exception e) {
            // A failure is logged and handed to the scheduler with its cause.
            LOGGER.error("failed to open market", e);
            throw new JobExecutionException(e);
        }
    }

    // Getter/Setter

    public TradingManager getTradingManager() {
        return tradingManager;
    }

    /**
     * The manager must be set before execute runs, because execute calls openMarket directly on
     * what the getter returns.
     */
    public void setTradingManager(TradingManager tradingManager) {
        this.tradingManager = tradingManager;
    }

}
