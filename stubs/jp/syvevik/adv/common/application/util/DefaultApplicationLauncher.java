/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.application.util;

import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Loads the Spring XML from the working directory, starts the application bean it defines, and
 * keeps running until the process is stopped; the stop (Ctrl-C, SIGTERM) stops the application.
 */
public class DefaultApplicationLauncher {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultApplicationLauncher.class);

	private static final long STOP_TIMEOUT = 30 * 1000L;

	private String[] args;

	private String configurationFile;

	public void launch() throws Exception {
		final FileSystemXmlApplicationContext context = new FileSystemXmlApplicationContext(configurationFile);
		final DefaultApplication application = context.getBean(DefaultApplication.class);
		final CountDownLatch stopped = new CountDownLatch(1);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			LOGGER.info("stopping application: {}", application);
			try {
				application.stop(STOP_TIMEOUT);
			} catch (Exception e) {
				LOGGER.error("failed to stop application", e);
			}
			context.close();
			stopped.countDown();
		}));
		application.start();
		LOGGER.info("application started: {}", application);
		stopped.await();
	}

	public void setArgs(String[] args) {
		this.args = args;
	}

	public void setConfigurationFile(String configurationFile) {
		this.configurationFile = configurationFile;
	}
}
