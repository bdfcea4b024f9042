/*
 * Wraps one QuickFIX/J Session: the owning FixApplication forwards that SessionID's lifecycle
 * callbacks and admin or application messages here, and send pushes messages back out through it.
 * Factory builds one per application and SessionID.
 */
package jp.renralin.syvevik.whitelabel.fix.common.infrastructure;

import quickfix.DoNotSend;
import quickfix.FieldNotFound;
import quickfix.IncorrectDataFormat;
import quickfix.IncorrectTagValue;
import quickfix.Message;
import quickfix.RejectLogon;
import quickfix.Session;
import quickfix.SessionID;
import quickfix.UnsupportedMessageType;

public interface FixSession {
	Session getSession();
	SessionID getSessionID();
	FixApplication getApplication();
	boolean send(Message message);

	void onCreate();
	void onLogon();
	void onLogout();
	void onDestroy();

    void toAdmin(Message message);
    /**
     * Throwing RejectLogon here makes QuickFIX/J refuse the counterparty's logon.
     */
    void fromAdmin(Message message) throws FieldNotFound, IncorrectDataFormat, IncorrectTagValue, RejectLogon;
    void toApp(Message message) throws DoNotSend;
    void fromApp(Message message) throws FieldNotFound, IncorrectDataFormat, IncorrectTagValue, UnsupportedMessageType;

    public static interface Factory {
    	FixSession create(FixApplication app, SessionID sessionID);
    }
}
