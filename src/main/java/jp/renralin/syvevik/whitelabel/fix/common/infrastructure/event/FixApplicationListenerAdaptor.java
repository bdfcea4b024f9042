/*
 * Base listener whose seven callbacks all do nothing, so a subclass overrides only the events it
 * needs instead of implementing the whole FixApplicationListener interface.
 */
package jp.renralin.syvevik.whitelabel.fix.common.infrastructure.event;

import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixApplication;
import jp.renralin.syvevik.whitelabel.fix.common.infrastructure.FixSession;

import quickfix.DoNotSend;
import quickfix.Message;
import quickfix.RejectLogon;

public class FixApplicationListenerAdaptor implements FixApplicationListener {
    @Override
    public void onSessionCreate(FixApplication fixApplication, FixSession fixSession) {
    	// nop
    }

    @Override
    public void onSessionLogon(FixApplication fixApplication, FixSession fixSession) {
    	// nop
    }

    @Override
    public void onSessionLogout(FixApplication fixApplication, FixSession fixSession) {
    	// nop
    }

    @Override
    public void onToAdminMessage(FixApplication fixApplication, FixSession fixSession, Message message) {
    	// nop
    }

    /**
     * Returns normally and never throws RejectLogon, so a listener built on this class does not
     * refuse logons unless it overrides this method.
     */
    @Override
    public void onFromAdminMessage(FixApplication fixApplication, FixSession fixSession, Message message)
    		throws RejectLogon {
    	// nop
    }

    /**
     * Likewise never throws DoNotSend, so outgoing application messages are not held back by
     * default.
     */
    @Override
    public void onToAppMessage(FixApplication fixApplication, FixSession fixSession, Message message)
    		throws DoNotSend {
    	// nop
    }

    @Override
    public void onFromAppMessage(FixApplication fixApplication, FixSession fixSession, Message message) {
    	// nop
    }
}
