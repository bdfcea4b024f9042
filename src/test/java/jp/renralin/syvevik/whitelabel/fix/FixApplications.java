package jp.renralin.syvevik.whitelabel.fix;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import jp.renralin.syvevik.whitelabel.fix.client.session.FixClientSession;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;
import jp.syvevik.adv.common.application.util.DefaultApplication;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Starts the server and the client from their own Spring XML, as the launcher does, and drives
 * them as a person would.
 */
public final class FixApplications {

	public static final String SERVER_XML = "fix/conf/server/mock-fix-server-application.xml";
	public static final String CLIENT_XML = "fix/conf/client/mock-fix-client-application.xml";

	private FixApplications() {
	}

	public static DefaultApplication start(String xml) throws Exception {
		// The path resolves against the working directory, so tests must run from the project's
		// folder.
		DefaultApplication application = new FileSystemXmlApplicationContext(xml).getBean(DefaultApplication.class);
		application.start();
		return application;
	}

	public static void stop(DefaultApplication application) throws Exception {
		// Null is accepted so a finally block can stop an application whose start failed.
		if (application != null) {
			application.stop(10000L);
			((ConfigurableApplicationContext) application.getContext()).close();
		}
	}

	/**
	 * Starts the client and waits until both its sessions are logged on and told the market status.
	 */
	public static DefaultApplication startClient() throws Exception {
		DefaultApplication client = start(CLIENT_XML);
		awaitLoggedOn(client);
		return client;
	}

	public static void awaitLoggedOn(DefaultApplication client) throws Exception {
		FixApplication fixClient = (FixApplication) client.getContext().getBean("mockFixClient");
		await(() -> {
			for (FixSession session : fixClient.getSessions()) {
				// A session counts only once logged on and told the trading session status, and
				// exactly two sessions must pass.
				if (!session.getSession().isLoggedOn() || ((FixClientSession) session).getTradingSessionStatus() == null) {
					return null;
				}
			}
			return fixClient.getSessions().size() == 2 ? Boolean.TRUE : null;
		}, 30000L);
	}

	/**
	 * Polls until the condition gives a value other than null, and returns it.
	 */
	public static <T> T await(Callable<T> condition, long timeoutMillis) throws Exception {
		// Polls every 100 ms; an exception from the condition ends the wait at once, and fail
		// throws on timeout.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			T value = condition.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(100L);
		}
		fail("timed out waiting for " + condition);
		return null;
	}

	/**
	 * Runs a program's main in a new JVM from the project's folder, its output going to the log.
	 */
	public static Process launch(Class<?> main, File log) throws IOException {
		// Uses this JVM's java binary and class path; stderr is merged into stdout, and both go to
		// the log.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), main.getName())
				.redirectErrorStream(true).redirectOutput(log).start();
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static void assertInOrder(String text, String... parts) {
		int from = 0;
		for (String part : parts) {
			// Each part is sought after the end of the previous match; e.g. parts "a", "b" in "b a
			// b" match at 2 and 4.
			int at = text.indexOf(part, from);
			assertTrue("expected in order: " + part + "\n" + text, at >= 0);
			from = at + part.length();
		}
	}

	/**
	 * Types the lines into the client's shell, one at a time, and gives back all it printed.
	 */
	public static String shell(String... lines) throws IOException {
		// The client's shell listens on 9877; the first read takes everything printed before the
		// first prompt.
		try (Socket socket = new Socket("localhost", 9877)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			StringBuilder printed = new StringBuilder();
			readToPrompt(in, printed);
			for (String line : lines) {
				out.println(line);
				readToPrompt(in, printed);
			}
			return printed.toString();
		}
	}

	private static void readToPrompt(BufferedReader in, StringBuilder printed) throws IOException {
		String prompt = "mock-fix-client> ";
		int start = printed.length();
		// Searches only text read since this call began, so an earlier prompt does not count; end
		// of stream ends the wait.
		while (printed.indexOf(prompt, start) < 0) {
			int c = in.read();
			if (c < 0) {
				return;
			}
			printed.append((char) c);
		}
	}
}
