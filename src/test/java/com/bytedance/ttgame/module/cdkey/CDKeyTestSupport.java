package com.bytedance.ttgame.module.cdkey;

import android.app.Activity;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.testsupport.SdkTest;

import org.robolectric.Robolectric;

/** The answer a CD key call gave, and the sign-in both CD key tests start with. */
class CDKeyTestSupport extends SdkTest {

    static class Answer implements ICDKeyService.CDKeyExchangeCallback, ICDKeyService.ExchangeCallback {
        volatile Object result;
        volatile Integer code;
        volatile String message;

        @Override
        public void onSuccess(CDkeyExchangeResult result) {
            this.result = result;
        }

        @Override
        public void onSuccess(GMGiftExchangeResult result) {
            this.result = result;
        }

        @Override
        public void onFailed(int code, String message) {
            this.code = code;
            this.message = message;
        }

        Answer await() {
            waitFor("the exchange's answer", () -> result != null || code != null);
            return this;
        }
    }

    static void login(Channel channel) {
        UserInfoResult[] user = {null};
        channel.login(Robolectric.buildActivity(Activity.class).setup().get(), new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                user[0] = result;
            }

            @Override
            public void onFailed(UserInfoResult result) {
                throw new AssertionError("login failed: " + result.message);
            }
        });
        waitFor("login", () -> user[0] != null);
    }
}
