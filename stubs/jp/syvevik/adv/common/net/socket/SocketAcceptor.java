/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.net.socket;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A TCP server that makes a transport of each connection.
 */
public class SocketAcceptor extends AbstractLifecycle {

	private static final Logger LOGGER = LoggerFactory.getLogger(SocketAcceptor.class);

	private final List<SocketTransport.Listener> listeners = new CopyOnWriteArrayList<SocketTransport.Listener>();

	private final List<SocketTransport> transports = new CopyOnWriteArrayList<SocketTransport>();

	private String host = "localhost";

	private int port;

	private ServerSocket serverSocket;

	@Override
	protected void doStart() throws Exception {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
		LOGGER.info("socket acceptor listening on {}:{}", host, port);
		Thread acceptor = new Thread(this::accept, "socket-acceptor-" + port);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	@Override
	protected void doStop(long timeout) throws Exception {
		serverSocket.close();
		for (SocketTransport transport : transports) {
			transport.close();
		}
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				final SocketTransport[] transport = new SocketTransport[1];
				transport[0] = new SocketTransport(socket, listeners, () -> transports.remove(transport[0]));
				transports.add(transport[0]);
				transport[0].open();
				if (isVerbose()) {
					LOGGER.info("accepted: {}", transport[0].getRemoteAddress());
				}
			} catch (Exception e) {
				if (!serverSocket.isClosed()) {
					LOGGER.error("failed to accept a connection", e);
				}
			}
		}
	}

	public List<SocketTransport> getTransports() {
		return new ArrayList<SocketTransport>(transports);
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
