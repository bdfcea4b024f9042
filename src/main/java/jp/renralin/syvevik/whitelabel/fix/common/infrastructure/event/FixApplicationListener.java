/*
 * Observer of a FixApplication. Each callback receives both the application and the FixSession the
 * event belongs to, so one listener can serve many sessions. Hooks cover session create, logon and
 * logout, plus outgoing and incoming admin and application messages.
 */
package jp.renralin.syvevik.whitelabel.fix.common.infrastructure.event;

import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;

import quickfix.DoNotSend;
import quickfix.Message;
import quickfix.RejectLogon;

public interface FixApplicationListener {

    void onSessionCreate(FixApplication fixApplication, FixSession fixSession);
    void onSessionLogon(FixApplication fixApplication, FixSession fixSession);
    void onSessionLogout(FixApplication fixApplication, FixSession fixSession);

    void onToAdminMessage(FixApplication fixApplication, FixSession fixSession, Message message);
    /**
     * A RejectLogon thrown here propagates to QuickFIX/J and refuses the logon.
     */
    void onFromAdminMessage(FixApplication fixApplication, FixSession fixSession, Message message) throws RejectLogon;
    void onToAppMessage(FixApplication fixApplication, FixSession fixSession, Message message) throws DoNotSend;
    void onFromAppMessage(FixApplication fixApplication, FixSession fixSession, Message message);

}
