/*
 * Entry points for redeeming a CD key and for an activity page's gift exchange. Each reports
 * through its own callback type: onSuccess carries the server's reply, and onFailed carries a code
 * and a message.
 */
package com.bytedance.ttgame.module.cdkey.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/**
 * CD key redemption and the gift exchange of activity pages.
 */
public interface ICDKeyService extends IService {

    void cdkeyExchange(CDKeyInfo cdKeyInfo, CDKeyExchangeCallback callback);

    void gmGiftExchange(GMUserInfo param, ExchangeCallback callback);

    interface CDKeyExchangeCallback {
        void onSuccess(CDkeyExchangeResult result);

        void onFailed(int code, String message);
    }

    interface ExchangeCallback {
        void onSuccess(GMGiftExchangeResult result);

        void onFailed(int code, String message);
    }
}
