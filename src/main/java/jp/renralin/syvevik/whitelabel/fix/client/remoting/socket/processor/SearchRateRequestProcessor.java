/*
 * Answers a SearchRateRequest with a SearchRateResponse that carries the matching rates and the
 * request's id. It looks up rates through the mediator's ClientRateService in one of two ways: by
 * rate id, or by currency pair, rate time and limit. Any other message goes on down the chain.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.processor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.fix.client.biz.pricing.service.ClientRateService;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.SearchRateRequest;
import jp.renralin.syvevik.whitelabel.fix.client.remoting.socket.message.SearchRateResponse;
import jp.syvevik.adv.common.net.socket.SocketTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchRateRequestProcessor extends AbstractMessageProcessor {
	private static final Logger LOGGER = LoggerFactory.getLogger(SearchRateRequestProcessor.class);

	@Override
	public void process(ProcessorChain chain, SocketTransport transport, Serializable message) {
		if (! (message instanceof SearchRateRequest)) {
			chain.proceed(transport, message);
			return;
		}

		SearchRateRequest request = (SearchRateRequest)message;

		try {
			List<Rate> rates = null;

			ClientRateService service = getBusinessMediator().getClientRateService();
			// A null or empty rateId selects the range search. A non-empty one, for example "R1",
			// returns a list of at most one rate.
			if (request.getRateId() != null && request.getRateId().length() > 0) {
				// An id lookup yields zero or one rate; a miss leaves this list empty rather than
				// null.
				rates = new ArrayList<Rate>(1);
				Rate rate = service.findRate(request.getRateId());
				if (rate != null) {
					rates.add(rate);
				}
			}
			else {
				// The list from findRates goes into the response unchanged.
				rates = service.findRates(request.getCurrencyPair(), request.getRateTime(), request.getLimit());
			}

			SearchRateResponse response = new SearchRateResponse();
			response.setMessageId(request.getMessageId());
			response.setRates(rates);

			transport.write(response);
		}
		catch (Exception e) {
			// Failures are only logged and no response is written.
			LOGGER.error(new StringBuilder("failed to handle message: ").
					append(request).append(", remote address: ").append(transport.getRemoteAddress()).toString(), e);
		}
	}

}
