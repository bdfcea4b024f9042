/*
 * A request with no payload beyond the inherited id; ListSessionRequestProcessor answers it with a
 * SessionNotification built from the mediator's sessions, under the same id.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ListSessionRequest extends AbstractFixSocketMessage {
	private static final long serialVersionUID = -7568749430824328872L;

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("messageId", messageId).
				toString();
	}

}
