// Stands in for the HTTP client library's Call (no registry serves the library); made by Retrofit.create.
package com.bytedance.retrofit2;

import java.io.IOException;

import sdk.base.HttpResponse;
import sdk.base.ResponseCallback;

/** One request of an API method. */
public interface Call<T> {
    /** Sends on a background thread; the callback runs on the main thread. */
    void enqueue(ResponseCallback<T> callback);

    /** Sends on the calling thread; a transport failure throws. */
    HttpResponse<T> execute() throws IOException;

    Request request();
}
