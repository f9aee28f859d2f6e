package com.bytedance.ttgame.framework.module.network;

import androidx.annotation.Nullable;

import sdk.base.HttpResponse;

/**
 * The LiveData form of a reply: the HTTP code (0 when none came back), the body of a 2xx reply,
 * else an error message.
 */
public class ApiResponse<T> {
    public final int code;
    @Nullable
    public final T body;
    @Nullable
    public final String errorMessage;

    public ApiResponse(Throwable error) {
        code = 0;
        body = null;
        errorMessage = error.getMessage();
    }

    public ApiResponse(HttpResponse<T> response) {
        code = response.code();
        body = response.body();
        errorMessage = response.isSuccessful() ? null : response.errorBody();
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
