/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.net.socket.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.syvevik.adv.common.net.socket.SocketMessageProcessor;
import jp.syvevik.adv.common.net.socket.SocketTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs each message received through the processors in order, until one handles it.
 */
public class MessageProcessorListener implements SocketTransport.MessageListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(MessageProcessorListener.class);

	private final List<SocketMessageProcessor> processors;

	private volatile boolean verbose;

	public MessageProcessorListener(List<SocketMessageProcessor> processors) {
		this.processors = new CopyOnWriteArrayList<SocketMessageProcessor>(processors);
	}

	@Override
	public void onMessage(SocketTransport transport, Serializable message) {
		if (verbose) {
			LOGGER.info("received a message: {}, remote address: {}", message, transport.getRemoteAddress());
		}
		proceed(0, transport, message);
	}

	private void proceed(final int index, SocketTransport transport, Serializable message) {
		if (index == processors.size()) {
			LOGGER.warn("no processor handled message: {}", message);
			return;
		}
		processors.get(index).process((t, m) -> proceed(index + 1, t, m), transport, message);
	}

	public List<SocketMessageProcessor> getProcessors() {
		return new ArrayList<SocketMessageProcessor>(processors);
	}

	public boolean addProcessor(SocketMessageProcessor processor) {
		return processors.add(processor);
	}

	public boolean removeProcessor(SocketMessageProcessor processor) {
		return processors.remove(processor);
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
}
