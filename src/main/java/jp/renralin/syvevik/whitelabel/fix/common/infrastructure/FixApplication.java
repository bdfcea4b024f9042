/*
 * Contract for a QuickFIX/J callback application that also has a start/stop lifecycle. It keeps
 * one FixSession per SessionID, built by a replaceable factory, and lets listeners observe session
 * events and messages.
 */
package jp.renralin.syvevik.whitelabel.fix.common.infrastructure;

import java.util.List;

import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.event.FixApplicationListener;
import jp.syvevik.adv.common.utils.lifecycle.Lifecycle;

import quickfix.Application;
import quickfix.SessionID;

public interface FixApplication extends Application, Lifecycle {
	List<FixSession> getSessions();
	FixSession getSession(SessionID sessionID);

	FixSession.Factory getSessionFactory();
	void setSessionFactory(FixSession.Factory factory);

	List<FixApplicationListener> getListeners();
	boolean addListener(FixApplicationListener listener);
	boolean removeListener(FixApplicationListener listener);
}
