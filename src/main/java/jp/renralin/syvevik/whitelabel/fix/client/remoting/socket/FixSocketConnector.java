/*
 * Client-side counterpart of the acceptor that wraps a SocketConnector. It binds each created
 * transport to a MessageProcessorListener so incoming messages reach the configured processors.
 * Outgoing messages are sent through the connector's transport. The connector must be set before
 * start, and send is allowed only while running.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.syvevik.adv.common.net.socket.SocketConnector;
import jp.syvevik.adv.common.net.socket.SocketMessageProcessor;
import jp.syvevik.adv.common.net.socket.SocketTransport;
import jp.syvevik.adv.common.net.socket.util.MessageProcessorListener;
import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;
import jp.syvevik.adv.common.utils.lifecycle.LifecycleUtils;

public class FixSocketConnector extends AbstractLifecycle {

	private SocketConnector socketConnector;

	private final SocketTransport.Listener transportListener = new SocketTransportListenerImpl();

	private final MessageProcessorListener messageProcessorListener;

	public FixSocketConnector() {
		this(new ArrayList<SocketMessageProcessor>());
	}

	public FixSocketConnector(List<SocketMessageProcessor> processors) {
		messageProcessorListener = new MessageProcessorListener(processors);
	}

	@Override
	protected void doStart() throws Exception {
		// pass down verbose
		messageProcessorListener.setVerbose(isVerbose());
		// add socket transport listener
		socketConnector.addTransportListener(transportListener);
		// pass down verbose
		socketConnector.setVerbose(isVerbose());

		// start connector after listener added
		socketConnector.start();
	}

	@Override
	protected void doStop(long timeout) throws Exception {
		// remove socket transport listener
		socketConnector.removeTransportListener(transportListener);

		// stop connector after listener removed
		timeout = LifecycleUtils.stopQuietly(socketConnector, timeout);
	}

	public void send(Serializable message) throws Exception {
		// assert running before send message
		assertRunning();

		// Writes through whatever transport the connector currently returns; any exception from
		// getTransport or write propagates to the caller.
		socketConnector.getTransport().write(message);
	}

	public SocketConnector getSocketConnector() {
		return socketConnector;
	}

	public void setSocketConnector(SocketConnector connector) {
		// assert not running before set connector
		assertNotRunning();

		socketConnector = connector;
	}

	public List<SocketMessageProcessor> getProcessors() {
		return messageProcessorListener.getProcessors();
	}

	public boolean addProcessor(SocketMessageProcessor processor) {
		return messageProcessorListener.addProcessor(processor);
	}

	public boolean removeProcessor(SocketMessageProcessor processor) {
		return messageProcessorListener.removeProcessor(processor);
	}

	protected class SocketTransportListenerImpl implements SocketTransport.Listener {

		@Override
		public void onCreate(SocketTransport transport) {
			// bind message listener
			transport.setMessageListener(messageProcessorListener);
		}

		@Override
		public void onConnect(SocketTransport transport) {
			// ignore
		}

		@Override
		public void onDisconnect(SocketTransport transport) {
			// ignore
		}

		@Override
		public void onException(SocketTransport transport, Throwable cause) {
			// ignore
		}

	}

}
