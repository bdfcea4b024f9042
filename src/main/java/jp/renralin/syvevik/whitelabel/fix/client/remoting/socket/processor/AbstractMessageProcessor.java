/*
 * Base for the socket processors: holds the BusinessMediator that every subclass calls from
 * process, so it must be set before any message arrives.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.processor;

import jp.renralin.syvevik.whitelabel.fix.client.biz.BusinessMediator;
import jp.syvevik.adv.common.net.socket.SocketMessageProcessor;

public abstract class AbstractMessageProcessor implements SocketMessageProcessor {
	private BusinessMediator businessMediator;

	public BusinessMediator getBusinessMediator() {
		return businessMediator;
	}

	public void setBusinessMediator(BusinessMediator businessMediator) {
		this.businessMediator = businessMediator;
	}

}
