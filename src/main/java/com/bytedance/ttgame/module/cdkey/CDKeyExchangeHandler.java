package com.bytedance.ttgame.module.cdkey;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;

import sdk.base.HttpResponse;
import sdk.base.ResponseCallback;

/**
 * Answers a redemption from the server's reply: code 0 (with HTTP success) succeeds with the reply, another
 * code fails with the reply's code and message, no parsed reply fails with the HTTP code, and a transport
 * failure with NETWORK_ERROR.
 */
public class CDKeyExchangeHandler implements ResponseCallback<CDkeyExchangeResult> {

    static final int NETWORK_ERROR = -1;

    private final ICDKeyService.CDKeyExchangeCallback callback;

    public CDKeyExchangeHandler(ICDKeyService.CDKeyExchangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<CDkeyExchangeResult> call, HttpResponse<CDkeyExchangeResult> response) {
        // With no callback the reply is dropped.
        if (callback == null) {
            return;
        }
        CDkeyExchangeResult result = response.body();
        // A code 0 body with a non-2xx status still fails, with the HTTP status, e.g. 500 gives
        // onFailed(500, "http error 500").
        if (result == null || result.code == 0 && !response.isSuccessful()) {
            callback.onFailed(response.code(), "http error " + response.code());
        } else if (result.code == 0) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(result.code, result.message);
        }
    }

    @Override
    public void onFailure(Call<CDkeyExchangeResult> call, Throwable t) {
        if (callback != null) {
            // String.valueOf turns a null message into the text "null".
            callback.onFailed(NETWORK_ERROR, String.valueOf(t.getMessage()));
        }
    }
}
