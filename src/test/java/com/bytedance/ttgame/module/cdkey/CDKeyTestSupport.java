/*
 * Gathers whichever callback a CD key or gift exchange invokes into one Answer, so a test can
 * block in await until either a result or a failure code arrives, then read the one that was set.
 */
package com.bytedance.ttgame.module.cdkey;

import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;
import com.bytedance.ttgame.testsupport.SdkTest;

/** The answer a CD key call gave, shared by both CD key tests. */
class CDKeyTestSupport extends SdkTest {

    /**
     * Fields are volatile so that values written by a callback on another thread are seen by the
     * polling waitFor.
     */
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
            // Either field being set ends the wait. Because code is a boxed Integer, null means
            // "not yet called" and stays distinct from a real code of 0.
            waitFor("the exchange's answer", () -> result != null || code != null);
            return this;
        }
    }
}
