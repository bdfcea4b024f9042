/*
 * Shared base for the socket messages: holds a serializable id that processors copy from a request
 * onto the reply they write, so the two can be paired.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import java.io.Serializable;

public abstract class AbstractFixSocketMessage implements Serializable {
	private static final long serialVersionUID = -7734025296466601514L;

	protected Serializable messageId;

	public Serializable getMessageId() {
		return messageId;
	}

	public void setMessageId(Serializable messageId) {
		this.messageId = messageId;
	}

}
