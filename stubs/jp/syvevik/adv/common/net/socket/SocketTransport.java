/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.net.socket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One TCP connection carrying serialized objects both ways. A reader thread hands each object
 * received to the message listener.
 */
public class SocketTransport {

	private static final Logger LOGGER = LoggerFactory.getLogger(SocketTransport.class);

	private final Socket socket;

	private final List<Listener> listeners;

	private final Runnable onClose;

	private final ReentrantLock writeLock = new ReentrantLock();

	private volatile MessageListener messageListener;

	private ObjectOutputStream out;

	SocketTransport(Socket socket, List<Listener> listeners, Runnable onClose) {
		this.socket = socket;
		this.listeners = listeners;
		this.onClose = onClose;
	}

	/**
	 * Tells the listeners of the new transport, then starts reading.
	 */
	void open() throws IOException {
		out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		out.flush();
		for (Listener listener : listeners) {
			listener.onCreate(this);
		}
		Thread reader = new Thread(this::read, "socket-transport-" + getRemoteAddress());
		reader.setDaemon(true);
		reader.start();
	}

	private void read() {
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()))) {
			for (Listener listener : listeners) {
				listener.onConnect(this);
			}
			while (true) {
				Serializable message = (Serializable) in.readObject();
				MessageListener l = messageListener;
				if (l != null) {
					l.onMessage(this, message);
				}
			}
		} catch (EOFException e) {
			// the other side closed the connection
		} catch (Exception e) {
			if (!socket.isClosed()) {
				for (Listener listener : listeners) {
					listener.onException(this, e);
				}
			}
		} finally {
			close();
			for (Listener listener : listeners) {
				listener.onDisconnect(this);
			}
		}
	}

	public void write(Serializable message) throws Exception {
		write(message, 0L, TimeUnit.MILLISECONDS);
	}

	/**
	 * Waits at most the timeout for another write on this transport to end; zero or less waits as
	 * long as it takes.
	 */
	public void write(Serializable message, long timeout, TimeUnit unit) throws Exception {
		if (timeout > 0) {
			if (!writeLock.tryLock(timeout, unit)) {
				throw new IOException("timed out waiting to write to: " + getRemoteAddress());
			}
		} else {
			writeLock.lock();
		}
		try {
			out.writeObject(message);
			out.reset();
			out.flush();
		} finally {
			writeLock.unlock();
		}
	}

	public SocketAddress getRemoteAddress() {
		return socket.getRemoteSocketAddress();
	}

	public void setMessageListener(MessageListener listener) {
		this.messageListener = listener;
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			LOGGER.warn("failed to close: " + getRemoteAddress(), e);
		}
		onClose.run();
	}

	public static interface Listener {

		void onCreate(SocketTransport transport);

		void onConnect(SocketTransport transport);

		void onDisconnect(SocketTransport transport);

		void onException(SocketTransport transport, Throwable cause);
	}

	public static interface MessageListener {

		void onMessage(SocketTransport transport, Serializable message);
	}
}
