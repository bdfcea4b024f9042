/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.application.shell.remoting;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import jp.syvevik.adv.common.application.shell.Shell;
import jp.syvevik.adv.common.utils.lifecycle.AbstractLifecycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A TCP server on which each connection gets its own shell from the shell factory, its console
 * opened on that connection.
 */
public class ShellAcceptor extends AbstractLifecycle {

	private static final Logger LOGGER = LoggerFactory.getLogger(ShellAcceptor.class);

	private final AtomicInteger connectionIds = new AtomicInteger();

	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

	private String host = "localhost";

	private int port;

	private Shell.Factory shellFactory;

	private ServerSocket serverSocket;

	@Override
	protected void doStart() throws Exception {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
		LOGGER.info("shell acceptor listening on {}:{}", host, port);
		Thread acceptor = new Thread(this::accept, "shell-acceptor-" + port);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	@Override
	protected void doStop(long timeout) throws Exception {
		serverSocket.close();
		for (Socket socket : connections) {
			socket.close();
		}
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread shell = new Thread(() -> serve(socket), "shell-" + connectionIds.incrementAndGet());
				shell.setDaemon(true);
				shell.start();
			} catch (Exception e) {
				if (!serverSocket.isClosed()) {
					LOGGER.error("failed to accept a shell connection", e);
				}
			}
		}
	}

	private void serve(Socket socket) {
		connections.add(socket);
		try {
			Shell shell = shellFactory.create(Thread.currentThread().getName());
			shell.getConsole().open(socket.getInputStream(), socket.getOutputStream());
			shell.run();
		} catch (Exception e) {
			LOGGER.info("shell connection ended: {}, detail: {}", socket.getRemoteSocketAddress(), e.toString());
		} finally {
			connections.remove(socket);
			try {
				socket.close();
			} catch (Exception e) {
				LOGGER.warn("failed to close shell connection", e);
			}
		}
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setShellFactory(Shell.Factory shellFactory) {
		this.shellFactory = shellFactory;
	}
}
