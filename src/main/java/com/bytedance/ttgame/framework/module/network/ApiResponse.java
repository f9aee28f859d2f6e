package com.bytedance.ttgame.framework.module.network;

import androidx.annotation.Nullable;

import sdk.base.HttpResponse;

/**
 * The LiveData form of a reply: the HTTP code (0 when none came back) and the body.
 */
public class ApiResponse<T> {
    public final int code;
    @Nullable
    public final T body;

    public ApiResponse(Throwable error) {
        // The error itself is dropped; code 0 is never in 200..299, so isSuccessful is false.
        code = 0;
        body = null;
    }

    public ApiResponse(HttpResponse<T> response) {
        code = response.code();
        body = response.body();
    }

    public boolean isSuccessful() {
        // Only 2xx counts as success, e.g. 204 passes and 304 does not.
        return code >= 200 && code < 300;
    }
}
