package com.bytedance.ttgame.rocketapi.pay;

/** The answer of queryProducts. */
public interface IQueryProductsCallback {
    /**
     * goods lists the queried products and whether they are paid.
     */
    void onSuccess(RocketGoods goods);

    void onFailed(int code, String message);
}
