/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.utils.event.impl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jp.syvevik.adv.common.utils.event.EventListener;
import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands each published event to the listeners registered for its type, in the caller's thread.
 * A listener registered with no types receives every type.
 */
public class DefaultEventManager<T, E extends DefaultEvent<T>, L extends EventListener<T, E>>
		extends AbstractLifecycle {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultEventManager.class);

	private final Map<L, Set<T>> listeners = new ConcurrentHashMap<L, Set<T>>();

	@SafeVarargs
	public final boolean addEventListener(L listener, T... types) {
		return listeners.put(listener, new HashSet<T>(Arrays.asList(types))) == null;
	}

	public boolean removeEventListener(L listener) {
		return listeners.remove(listener) != null;
	}

	public void publish(E event) {
		for (Map.Entry<L, Set<T>> entry : listeners.entrySet()) {
			if (entry.getValue().isEmpty() || entry.getValue().contains(event.getType())) {
				try {
					entry.getKey().onEvent(event);
				} catch (Exception e) {
					LOGGER.error("failed to notify listener: " + entry.getKey() + ", event: " + event, e);
				}
			}
		}
	}

	@Override
	protected void doStart() throws Exception {
	}

	@Override
	protected void doStop(long timeout) throws Exception {
	}
}
