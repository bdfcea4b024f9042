/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.application.util;

import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * The application bean of a Spring XML; Spring hands it the context that defines it.
 */
public class DefaultApplication extends AbstractLifecycle implements ApplicationContextAware {

	private ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}

	public ApplicationContext getContext() {
		return context;
	}

	@Override
	protected void doStart() throws Exception {
	}

	@Override
	protected void doStop(long timeout) throws Exception {
	}
}
