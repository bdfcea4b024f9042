/*
 * Runs the mock FIX client process. main launches it from an XML configuration, and the lifecycle
 * hooks start four context beans looked up by name. Start order is FIX client, business mediator,
 * shell acceptor, then socket acceptor. Stop runs in exact reverse, so the acceptors close before
 * the mediator and FIX client behind them.
 */
package jp.renralin.syvevik.whitelabel.fix.client;

import jp.renralin.syvevik.whitelabel.fix.client.biz.BusinessMediator;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.FixSocketAcceptor;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.syvevik.adv.common.application.shell.remoting.ShellAcceptor;
import jp.syvevik.adv.common.application.util.DefaultApplication;
import jp.syvevik.adv.common.application.util.DefaultApplicationLauncher;
import jp.syvevik.adv.common.utils.lifecycle.LifecycleUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockFixClientApplication extends DefaultApplication {
	private static final Logger LOGGER = LoggerFactory.getLogger(MockFixClientApplication.class);
	
	protected void doStart() throws Exception {
		super.doStart();
		FixApplication fixClient = (FixApplication) getContext().getBean("mockFixClient");
		fixClient.start();
		// DefaultBusinessMediator.doStart throws unless its FIX application already lists a
		// pricing and a trading session, so the FIX client is started before the mediator.
		BusinessMediator businessMediator = (BusinessMediator) getContext().getBean("businessMediator");
		businessMediator.start();
		ShellAcceptor shellAcceptor = (ShellAcceptor) getContext().getBean("shellAcceptor");
		shellAcceptor.start();
		FixSocketAcceptor socketAcceptor = (FixSocketAcceptor) getContext().getBean("socketAcceptor");
		socketAcceptor.start();
	}
	
	@Override
	protected void doStop(long timeoutMillis) throws Exception {
		FixSocketAcceptor acceptor = (FixSocketAcceptor) getContext().getBean("socketAcceptor");
		// The value stopQuietly returns becomes the timeout for the next stop and finally for
		// super.doStop, so all stops share one time budget.
		timeoutMillis = LifecycleUtils.stopQuietly(acceptor, timeoutMillis);
		ShellAcceptor shellAcceptor = (ShellAcceptor) getContext().getBean("shellAcceptor");
		timeoutMillis = LifecycleUtils.stopQuietly(shellAcceptor, timeoutMillis);
		BusinessMediator businessMediator = (BusinessMediator) getContext().getBean("businessMediator");
		timeoutMillis = LifecycleUtils.stopQuietly(businessMediator, timeoutMillis);
		FixApplication fixClient = (FixApplication) getContext().getBean("mockFixClient");
		timeoutMillis = LifecycleUtils.stopQuietly(fixClient, timeoutMillis);
		super.doStop(timeoutMillis);
	}
	
	
	public static void main(String[] args) {
		try {
			DefaultApplicationLauncher launcher = new DefaultApplicationLauncher();
			launcher.setArgs(args);
			launcher.setConfigurationFile("fix/conf/client/mock-fix-client-application.xml");
			launcher.launch();
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.error("failed to start applicatoin", e);
		}
	}
	
	
}
