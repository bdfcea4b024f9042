/*
 * A reply that takes a snapshot of FIX sessions as plain serializable entries that can be written
 * to a socket client. The constructor walks the given sessions once. For each one it copies the
 * session id as text, the start time, the logged-on flag and the trading-session status into an
 * Entry. ListSessionRequestProcessor builds it from the mediator's sessions and gives it the
 * request's id.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.renralin.syvevik.whitelabel.core.glossary.TradingSessionStatus;
import jp.renralin.syvevik.whitelabel.fix.client.session.FixClientSession;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class SessionNotification extends AbstractFixSocketMessage {
	private static final long serialVersionUID = -7108190076755366068L;

	/**
	 * Filled only by the constructor, in the same order as the input sessions; there is no setter.
	 */
	private List<Entry> entries;

	/**
	 * Every session must also be a FixClientSession, or the cast throws ClassCastException. A null
	 * list throws NullPointerException when iterated. Either is rethrown as
	 * IllegalArgumentException whose message includes the input.
	 */
	public SessionNotification(List<FixSession> sessions) {
		try {
			this.entries = new ArrayList<Entry>();
			for (FixSession session : sessions) {
				Entry entry = new Entry();
				// Only the string form of the session id is kept in the entry.
				entry.setSessionId(session.getSessionID().toString());
				entry.setStartTime(session.getSession().getStartTime());
				entry.setLoggedOn(session.getSession().isLoggedOn());
				// The cast is what limits this constructor to client-side sessions; any other
				// FixSession subtype lands in the catch below.
				entry.setTradingSessionStatus(((FixClientSession)session).getTradingSessionStatus());
				entries.add(entry);
			}
		}
		catch (Exception e) {
			// Any failure, including one from a session's own getters, aborts the whole
			// construction, so the caller never receives a partly filled notification.
			throw new IllegalArgumentException(new StringBuilder("invalid parameter sessions: ").
					append(sessions).toString(), e);
		}
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("messageId", messageId).
				append("entries", entries).
				toString();
	}

	public List<Entry> getEntries() {
		return entries;
	}

	/**
	 * A serializable value holder for one session; isLoggedOn defaults to false and the other
	 * fields to null until the constructor sets them.
	 */
	public static class Entry implements Serializable {
		private static final long serialVersionUID = 5963619442824229863L;

		private String sessionId;

		private Date startTime;

		private boolean isLoggedOn;

		private TradingSessionStatus tradingSessionStatus;

		@Override
		public String toString() {
			return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
					append("sessionId", sessionId).
					append("startTime", startTime).
					append("isLoggedOn", isLoggedOn).
					append("tradingSessionStatus", tradingSessionStatus).
					toString();
		}

		public String getSessionId() {
			return sessionId;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		public Date getStartTime() {
			return startTime;
		}

		public void setStartTime(Date startTime) {
			this.startTime = startTime;
		}

		public boolean isLoggedOn() {
			return isLoggedOn;
		}

		public void setLoggedOn(boolean isLoggedOn) {
			this.isLoggedOn = isLoggedOn;
		}

		public TradingSessionStatus getTradingSessionStatus() {
			return tradingSessionStatus;
		}

		public void setTradingSessionStatus(TradingSessionStatus tradingSessionStatus) {
			this.tradingSessionStatus = tradingSessionStatus;
		}

	}

}
