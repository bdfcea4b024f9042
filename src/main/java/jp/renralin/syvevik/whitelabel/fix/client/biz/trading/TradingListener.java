/*
 * Callback contract that receives a ClientOrder on each of five events: deliver, accept, reject,
 * fail and fill.
 */
package jp.renralin.syvevik.whitelabel.fix.client.biz.trading;

public interface TradingListener {

    void onDeliver(ClientOrder order);

    void onAccept(ClientOrder order);

    void onReject(ClientOrder order);

    void onFail(ClientOrder order);

    void onFill(ClientOrder order);

}
