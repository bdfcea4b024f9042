/*
 * Passes each save and lookup straight to the injected ClientRateDao and returns its result
 * unchanged, adding no logic of its own. The DAO must be set through setClientRateDao before any
 * other method is called; otherwise getClientRateDao returns null and the call fails with a
 * NullPointerException.
 */
package jp.renralin.syvevik.whitelabel.fix.client.biz.pricing.service;

import java.util.Date;
import java.util.List;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.fix.client.biz.pricing.service.dao.ClientRateDao;
import jp.syvevik.adv.common.utils.annotation.Nullable;

public class ClientRateService {

    private ClientRateDao clientRateDao;

    public int save(final Rate rate) {
        return getClientRateDao().save(rate);
    }

    public Rate findRate(final String rateId) {
        return getClientRateDao().findRate(rateId);
    }

    public List<Rate> findRates(@Nullable final CurrencyPair currencyPair, final int limit) {
        return getClientRateDao().findRates(currencyPair, limit);
    }

    /**
     * Both the pair and the time may be null; the DAO chooses its WHERE clause from whichever of
     * them are present.
     */
    public List<Rate> findRates(@Nullable final CurrencyPair currencyPair, @Nullable final Date rateTime,
            final int limit) {
        return getClientRateDao().findRates(currencyPair, rateTime, limit);
    }

    public ClientRateDao getClientRateDao() {
        return clientRateDao;
    }

    public void setClientRateDao(final ClientRateDao clientRateDao) {
        this.clientRateDao = clientRateDao;
    }
}
