/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.net.socket;

import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;

/**
 * Connects to a socket acceptor and makes one transport of the connection.
 */
public class SocketConnector extends AbstractLifecycle {

	private final List<SocketTransport.Listener> listeners = new CopyOnWriteArrayList<SocketTransport.Listener>();

	private String host = "localhost";

	private int port;

	private SocketTransport transport;

	@Override
	protected void doStart() throws Exception {
		transport = new SocketTransport(new Socket(host, port), listeners, () -> { });
		transport.open();
	}

	@Override
	protected void doStop(long timeout) throws Exception {
		transport.close();
	}

	public SocketTransport getTransport() {
		return transport;
	}

	public boolean addTransportListener(SocketTransport.Listener listener) {
		return listeners.add(listener);
	}

	public boolean removeTransportListener(SocketTransport.Listener listener) {
		return listeners.remove(listener);
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
