/*
 * Boots the mock FIX server as a standalone process: main hands a Spring configuration file to the
 * launcher, and the start and stop hooks bring the context's beans up and down in a fixed order.
 * Start runs from the pricing and trading managers through the business mediator and the FIX
 * server to the Quartz scheduler, and finally to every PricingEngine bean. Stop walks the same
 * chain in reverse, carrying one timeout value from step to step.
 */
package jp.renralin.syvevik.whitelabel.fix.server;

import java.util.Map;

import jp.renralin.syvevik.whitelabel.core.pricing.engine.PricingEngine;
import jp.renralin.syvevik.whitelabel.core.pricing.impl.MockPricingManager;
import jp.renralin.syvevik.whitelabel.core.trading.impl.MockTradingManager;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.server.biz.BusinessMediator;
import jp.syvevik.adv.common.application.util.DefaultApplication;
import jp.syvevik.adv.common.application.util.DefaultApplicationLauncher;
import jp.syvevik.adv.common.utils.lifecycle.LifecycleUtils;

import org.quartz.Scheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MOCKサーバーアプリケーション
 *
 */
public class MockFixServerApplication extends DefaultApplication {

	/**
	 * Logger.
	 */
	private static final Logger LOGGER =
		LoggerFactory.getLogger(MockFixServerApplication.class);

	@Override
	protected void doStart()
		throws Exception {
		// After the base start, beans start in order: the managers, then the mediator, then the
		// FIX server that hands the mediator to each new session, then the scheduler.
		super.doStart();

		((MockPricingManager) getContext().getBean("pricingManager")).start();
		((MockTradingManager) getContext().getBean("tradingManager")).start();
		((BusinessMediator) getContext().getBean("businessMediator")).start();

		((FixApplication) getContext().getBean("mockFixServer")).start();

		((Scheduler) getContext().getBean("quartzScheduler")).start();

		// Engines are found by type, so however many PricingEngine beans the context holds are all
		// started, and they start last.
		Map<String, PricingEngine> pricingEngines =
			getContext().getBeansOfType(PricingEngine.class);
		for (PricingEngine pe : pricingEngines.values()) {
			pe.start();
		}
	}

	@Override
	protected void doStop(
		long timeout)
		throws Exception {
		Map<String, PricingEngine> pricingEngines =
			getContext().getBeansOfType(PricingEngine.class);
		for (PricingEngine pe : pricingEngines.values()) {
			// Each stopQuietly result becomes the timeout for the next stop, so the value is
			// threaded through every step down to super.doStop.
			timeout = LifecycleUtils.stopQuietly(pe, timeout);
		}

		((Scheduler) getContext().getBean("quartzScheduler")).shutdown();

		// The FIX server stops after the engines and scheduler but before the mediator its
		// sessions use and before the managers, the reverse of the start order.
		timeout =
			LifecycleUtils.stopQuietly(
				(FixApplication) getContext().getBean("mockFixServer"), timeout);

		timeout =
			LifecycleUtils.stopQuietly(
				(BusinessMediator) getContext().getBean("businessMediator"), timeout);

		timeout =
			LifecycleUtils.stopQuietly(
				(MockTradingManager) getContext().getBean("tradingManager"), timeout);

		timeout =
			LifecycleUtils.stopQuietly(
				(MockPricingManager) getContext().getBean("pricingManager"), timeout);

		super.doStop(timeout);
	}

	/**
	 * アプリケーションを起動する。
	 *
	 * @param args コマンドライン
	 */
	public static void main(
		String[] args) {
		try {
			DefaultApplicationLauncher launcher =
				new DefaultApplicationLauncher();
			launcher.setArgs(args);
			launcher.setConfigurationFile(
				"fix/conf/server/mock-fix-server-application.xml");
			// A launch failure is printed and logged, and main then returns instead of rethrowing.
			launcher.launch();
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.error("failed to start applicatoin", e);
		}
	}
}
