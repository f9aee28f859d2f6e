/*
 * Gives each base URL a client from TTRetrofitFactory, exposed as IRetrofit through a method
 * reference to its create. One shared LIVE_DATA adapter names the body type for LiveData return
 * types and returns null for any other type. It wraps each Call in a LiveData that enqueues the
 * call once and sets the HTTP reply or the failure as an ApiResponse.
 */
package com.bytedance.ttgame.framework.module.network;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.base.HttpResponse;
import sdk.base.ResponseCallback;

/**
 * Builds clients through TTRetrofitFactory. API methods may return Call&lt;T&gt; or
 * LiveData&lt;ApiResponse&lt;T&gt;&gt;; the LiveData sends its request once, when first observed.
 */
public class RetrofitService implements IRetrofitService {

    private static final Retrofit.CallAdapter LIVE_DATA = new Retrofit.CallAdapter() {
        @Override
        public Type responseType(Type returnType) {
            // For LiveData<ApiResponse<User>>, takes ApiResponse<User> and then User as the body
            // type; the inner argument must itself be parameterized.
            if (returnType instanceof ParameterizedType && ((ParameterizedType) returnType).getRawType() == LiveData.class) {
                Type apiResponse = ((ParameterizedType) returnType).getActualTypeArguments()[0];
                return ((ParameterizedType) apiResponse).getActualTypeArguments()[0];
            }
            // Null for any return type that is not LiveData.
            return null;
        }

        @Override
        public Object adapt(Call<Object> call) {
            return new LiveData<ApiResponse<Object>>() {
                private final AtomicBoolean started = new AtomicBoolean();

                @Override
                protected void onActive() {
                    // compareAndSet lets only the first activation send the request; an observer
                    // arriving later gets the stored value instead of a new call.
                    if (started.compareAndSet(false, true)) {
                        call.enqueue(new ResponseCallback<Object>() {
                            @Override
                            public void onResponse(Call<Object> c, HttpResponse<Object> response) {
                                setValue(new ApiResponse<>(response));
                            }

                            @Override
                            public void onFailure(Call<Object> c, Throwable t) {
                                // A failure carries code 0 and a null body, so isSuccessful() is
                                // false.
                                setValue(new ApiResponse<>(t));
                            }
                        });
                    }
                }
            };
        }
    };

    @Override
    public IRetrofit createNewRetrofit(String baseUrl) {
        // The method reference adapts Retrofit.create to IRetrofit; the client takes whatever
        // headers TTRetrofitFactory holds at this moment.
        return TTRetrofitFactory.createRetrofit(baseUrl, LIVE_DATA)::create;
    }
}
