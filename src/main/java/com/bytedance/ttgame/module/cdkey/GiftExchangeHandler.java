/*
 * Turns the reply to a gift exchange request into one call on the caller's ExchangeCallback, or
 * none when that callback is null. A parsed body with code 0 succeeds only when the HTTP status
 * was also successful. A missing body, or code 0 with a failed status, reports the HTTP code. Any
 * other code passes the server's code and message through, and a transport failure reports
 * NETWORK_ERROR, which is -1.
 */
package com.bytedance.ttgame.module.cdkey;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;

import sdk.base.HttpResponse;
import sdk.base.ResponseCallback;

/**
 * Answers a gift exchange from the server's reply, as CDKeyExchangeHandler does for redemptions.
 */
public class GiftExchangeHandler implements ResponseCallback<GMGiftExchangeResult> {

    private final ICDKeyService.ExchangeCallback callback;

    public GiftExchangeHandler(ICDKeyService.ExchangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<GMGiftExchangeResult> call, HttpResponse<GMGiftExchangeResult> response) {
        if (callback == null) {
            return;
        }
        GMGiftExchangeResult result = response.body();
        // Example: status 500 with a body of code 0 gives onFailed(500, "http error 500"), while
        // status 200 with code 1001 falls to the last branch and reports the server's message.
        if (result == null || result.code == 0 && !response.isSuccessful()) {
            callback.onFailed(response.code(), "http error " + response.code());
        } else if (result.code == 0) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(result.code, result.message);
        }
    }

    @Override
    public void onFailure(Call<GMGiftExchangeResult> call, Throwable t) {
        if (callback != null) {
            callback.onFailed(CDKeyExchangeHandler.NETWORK_ERROR, String.valueOf(t.getMessage()));
        }
    }
}
