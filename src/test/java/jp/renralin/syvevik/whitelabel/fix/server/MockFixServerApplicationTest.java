/*
 * Launches the mock FIX server as a separate process logging to a temporary file, waits up to 60 s
 * for its started line, then destroys the process and checks the log. destroy sits in finally so a
 * failed wait still ends the process, and waitFor must see it exit within 30 s.
 */
package jp.renralin.syvevik.whitelabel.fix.server;

import static jp.renralin.syvevik.whitelabel.fix.FixApplications.assertInOrder;
import static jp.renralin.syvevik.whitelabel.fix.FixApplications.await;
import static jp.renralin.syvevik.whitelabel.fix.FixApplications.launch;
import static jp.renralin.syvevik.whitelabel.fix.FixApplications.read;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MockFixServerApplicationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void startsEveryPartInOrderAndStopsThemInReverseOnSigterm() throws Exception {
		File log = folder.newFile("mock-fix-server.log");
		Process server = launch(MockFixServerApplication.class, log);
		try {
			await(() -> read(log).contains("started: MockFixServerApplication") ? Boolean.TRUE : null, 60000L);
		} finally {
			server.destroy();
		}
		assertTrue(server.waitFor(30, TimeUnit.SECONDS));
		// Each part's start line must come in start order and its stop line in reverse order, all
		// in one log.
		assertInOrder(read(log),
				"started: MockPricingManager", "started: MockTradingManager", "started: MockBusinessMediator",
				"Listening for connections at localhost/127.0.0.1:9876", "started: MockFixServer",
				"Scheduler quartzScheduler_$_NON_CLUSTERED started", "started: MockPricingEngine",
				"stopped: MockPricingEngine", "Scheduler quartzScheduler_$_NON_CLUSTERED shutdown complete",
				"stopped: MockFixServer", "stopped: MockBusinessMediator", "stopped: MockTradingManager",
				"stopped: MockPricingManager");
	}

}
