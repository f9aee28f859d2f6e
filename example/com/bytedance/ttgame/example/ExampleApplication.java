/*
 * Creates the SDK Channel as soon as the base context is attached, then starts SDK init in
 * onCreate and keeps the asynchronous answer in static fields for the activity and the example run
 * to read. attachBaseContext runs before onCreate, so channel is set before init starts and before
 * ExampleActivity uses it.
 */
package com.bytedance.ttgame.example;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

/** The example game's Application: starts the SDK as a game does and keeps its answer. */
public class ExampleApplication extends Application {
    public static Channel channel;
    /**
     * Null until onSuccess runs; volatile so the callback's write is seen by threads that read it
     * later.
     */
    public static volatile InitResult initResult;
    /**
     * failCode stays 0 and failMessage null until onFailed runs.
     */
    public static volatile int failCode;
    public static volatile String failMessage;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        channel = new Channel();
        channel.initAfterAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        channel.init(this, new InitCallback() {
            @Override
            public void onSuccess(InitResult result) {
                Log.i("example", "init success, device id " + result.did);
                initResult = result;
            }

            @Override
            public void onFailed(int code, String message) {
                Log.i("example", "init failed " + code + " " + message);
                failMessage = message;
                failCode = code;
            }
        });
    }
}
