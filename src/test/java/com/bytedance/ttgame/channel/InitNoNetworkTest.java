/*
 * Checks that the start fails with -901003 when the server is down and no network is active. The
 * class does not extend SdkTest and never calls startGame; it reads the outcome from
 * ExampleApplication's fields after the timeout.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.testsupport.SdkTest;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start's failure with the server down and the network gone: -901003 at the timeout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class InitNoNetworkTest {

    @BeforeClass
    public static void down() {
        // Runs before the test, so requests made while the application starts get no answer.
        SdkTest.serverDown();
    }

    @Test
    public void timeoutWithoutNetworkFailsWith901003() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the active network and broadcasts the connectivity change, so receivers of the
        // broadcast see no network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // Advances the main looper's clock by 31 seconds, running every delayed task due by then,
        // including the start timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(-901003, ExampleApplication.failCode);
        // No init result is recorded, so success was never reported.
        assertNull(ExampleApplication.initResult);
    }
}
