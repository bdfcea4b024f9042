/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.utils.lifecycle;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs doStart and doStop once each per start and stop, and logs both; verbose is a flag subclasses
 * read.
 */
public abstract class AbstractLifecycle implements Lifecycle {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractLifecycle.class);

	private final AtomicBoolean running = new AtomicBoolean(false);

	private volatile boolean verbose;

	@Override
	public synchronized void start() throws Exception {
		assertNotRunning();
		doStart();
		running.set(true);
		LOGGER.info("started: {}", getClass().getSimpleName());
	}

	@Override
	public synchronized void stop(long timeout) throws Exception {
		if (!running.get()) {
			return;
		}
		running.set(false);
		doStop(timeout);
		LOGGER.info("stopped: {}", getClass().getSimpleName());
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	protected void assertRunning() {
		if (!running.get()) {
			throw new IllegalStateException("not running: " + this);
		}
	}

	protected void assertNotRunning() {
		if (running.get()) {
			throw new IllegalStateException("already running: " + this);
		}
	}

	protected abstract void doStart() throws Exception;

	protected abstract void doStop(long timeout) throws Exception;
}
