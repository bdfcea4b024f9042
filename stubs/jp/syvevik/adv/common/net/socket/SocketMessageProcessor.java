/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.net.socket;

import java.io.Serializable;

/**
 * Handles the messages it knows and passes the others down the chain.
 */
public interface SocketMessageProcessor {

	void process(ProcessorChain chain, SocketTransport transport, Serializable message);

	public static interface ProcessorChain {

		void proceed(SocketTransport transport, Serializable message);
	}
}
