/*
 * Carries the id of the session to log out, alongside the inherited message id. The session id is
 * set after construction and is null until then. toString prints both fields in short-prefix style
 * for logs.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Asks the client to log out the session with this id text.
 */
public class LogoutSessionRequest extends AbstractFixSocketMessage {
	private static final long serialVersionUID = 3504271339152146043L;

	private String sessionId;

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("messageId", messageId).
				append("sessionId", sessionId).
				toString();
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
