/*
 * Checks two failures of the start with the network present and the server down. A second init
 * while the first is still running fails at once with -901004, and the first start fails with
 * -901002 when its timeout passes without a device id.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.testsupport.SdkTest;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start's failures with the network present but the server down: -901004, then -901002. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class InitTimeoutTest {

    @BeforeClass
    public static void down() {
        SdkTest.serverDown();
    }

    @Test
    public void secondCheckWhileOneRunsThenTimeoutWithoutDeviceId() {
        // A one-element array lets the callback store the failure code.
        int[] second = new int[1];
        ExampleApplication.channel.init(RuntimeEnvironment.getApplication(), new InitCallback() {
            @Override
            public void onSuccess(InitResult result) {
                throw new AssertionError("no device id yet");
            }

            @Override
            public void onFailed(int code, String message) {
                second[0] = code;
            }
        });
        // The code is read right after init returns, so this failure must be delivered
        // synchronously. failCode still 0 shows the application's own start has not ended yet.
        assertEquals(-901004, second[0]);
        assertEquals(0, ExampleApplication.failCode);

        // 31 seconds of main looper time run the pending timeout, after which the start is
        // expected to end in -901002 with no init result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(-901002, ExampleApplication.failCode);
        assertNull(ExampleApplication.initResult);
    }
}
