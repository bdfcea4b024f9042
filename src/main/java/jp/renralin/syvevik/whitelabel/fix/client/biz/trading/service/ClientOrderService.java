/*
 * Thin pass-through to ClientOrderDao: every method forwards its arguments unchanged and returns
 * the DAO's result, adding no checks, caching or transactions of its own. The DAO must be injected
 * through setClientOrderDao before any other call, since each method dereferences it.
 */
package jp.renralin.syvevik.whitelabel.fix.client.biz.trading.service;

import java.util.Date;
import java.util.List;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.service.dao.ClientOrderDao;
import jp.syvevik.adv.common.utils.annotation.Nullable;

public class ClientOrderService {

    private ClientOrderDao clientOrderDao;

    /**
     * Returns the affected-row count that the DAO's insert reports.
     */
    public int save(ClientOrder order) {
        return this.getClientOrderDao().save(order);
    }

    /**
     * Returns 0 when no stored row has this clientOrderId; nothing is inserted in that case.
     */
    public int update(ClientOrder order) {
        return this.getClientOrderDao().update(order);
    }

    public ClientOrder findOrder(String clientOrderId) {
        return this.getClientOrderDao().findOrder(clientOrderId);
    }

    public ClientOrder findOrderByOrderId(String orderId) {
        return this.getClientOrderDao().findOrderByOrderId(orderId);
    }

    /**
     * A null currencyPair drops the pair filter; limit caps the rows, with the newest order time
     * first.
     */
    public List<ClientOrder> findOrders(@Nullable CurrencyPair currencyPair, int limit) {
        return this.getClientOrderDao().findOrders(currencyPair, limit);
    }

    public List<ClientOrder> findOrders(@Nullable CurrencyPair currencyPair, @Nullable Date orderTime, int limit) {
        return this.getClientOrderDao().findOrders(currencyPair, orderTime, limit);
    }

    public ClientOrderDao getClientOrderDao() {
        return clientOrderDao;
    }

    public void setClientOrderDao(ClientOrderDao clientOrderDao) {
        this.clientOrderDao = clientOrderDao;
    }

}
