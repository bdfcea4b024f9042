/*
 * Launches the mock FIX server and client as separate JVMs with output in temporary log files. It
 * waits for the server's start line, then for the client to log on both sessions, then destroys
 * the client. The client log is then checked for start order, reverse stop order, and the absence
 * of warnings or errors once stopping began.
 */
package jp.renralin.syvevik.whitelabel.fix.client;

import static jp.renralin.syvevik.whitelabel.fix.FixApplications.assertInOrder;
import static jp.renralin.syvevik.whitelabel.fix.FixApplications.await;
import static jp.renralin.syvevik.whitelabel.fix.FixApplications.launch;
import static jp.renralin.syvevik.whitelabel.fix.FixApplications.read;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import jp.renralin.syvevik.whitelabel.fix.server.MockFixServerApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MockFixClientApplicationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void logsOnBothSessionsAndStopsEveryPartInReverseOnSigterm() throws Exception {
		File serverLog = folder.newFile("mock-fix-server.log");
		File log = folder.newFile("mock-fix-client.log");
		Process server = launch(MockFixServerApplication.class, serverLog);
		try {
			// The client launches only after the server log shows the server started, waiting up
			// to 60 seconds.
			await(() -> read(serverLog).contains("started: MockFixServerApplication") ? Boolean.TRUE : null, 60000L);
			Process client = launch(MockFixClientApplication.class, log);
			try {
				await(() -> read(log).contains("onLogon, session: FIX.4.4:CLIENT->EMCOMPRICES")
						&& read(log).contains("onLogon, session: FIX.4.4:CLIENT->EMCOMTRADES") ? Boolean.TRUE : null, 60000L);
			} finally {
				// Runs even when logon never shows, so the client process is not left behind.
				client.destroy();
			}
			// The client must exit within 30 seconds of being destroyed.
			assertTrue(client.waitFor(30, TimeUnit.SECONDS));
		} finally {
			server.destroy();
			server.waitFor(30, TimeUnit.SECONDS);
		}
		// Each component must stop in the reverse of its start order.
		assertInOrder(read(log),
				"started: MockFixClient", "started: DefaultBusinessMediator", "started: ShellAcceptor",
				"started: FixSocketAcceptor", "started: MockFixClientApplication",
				"stopped: FixSocketAcceptor", "stopped: ShellAcceptor", "stopped: DefaultBusinessMediator",
				"stopped: MockFixClient");
		// Only text after the first "stopping application" is searched. (?s) lets .* cross lines,
		// so any "] WARN " or "] ERROR " after it fails the test.
		assertFalse(read(log).split("stopping application", 2)[1].matches("(?s).*\\] (WARN|ERROR) .*"));
	}

}
