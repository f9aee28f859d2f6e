package com.bytedance.ttgame.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.example.ExampleActivity;
import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.server.GameServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

/**
 * Test support. Test classes that need the game server extend this class, so the server runs (and
 * gsdk.server is set) before Robolectric creates ExampleApplication; tests of a server that is down
 * use the static helpers without extending it.
 */
public abstract class SdkTest {
    /**
     * Shared by every test class in the JVM. The first call to server() starts it, and later
     * classes reuse the same instance.
     */
    private static GameServer server;

    @BeforeClass
    public static void startServer() {
        server();
    }

    /** The server stand-in, started once per JVM. */
    public static synchronized GameServer server() {
        // The method is synchronized, so concurrent first calls cannot start two servers. Every
        // caller gets the same instance.
        if (server == null) {
            server = GameServer.start();
        }
        return server;
    }

    /**
     * The server stand-in down: points gsdk.server at a closed port on 127.0.0.1, so every request
     * fails locally. Call it from a test class's @BeforeClass (before the application starts).
     */
    public static void serverDown() {
        // Port 0 lets the OS pick a free port. The try block closes the socket before any request
        // is made, so the port is free but nothing listens on it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("gsdk.server", "http://127.0.0.1:" + socket.getLocalPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, its clock following the real one, until cond holds; fails after 20 s.
     */
    public static void waitFor(String what, BooleanSupplier cond) {
        // nanoTime is monotonic, so a wall-clock change cannot shorten or stretch the 20 s limit.
        long start = System.nanoTime();
        long advancedMs = 0;
        while (!cond.getAsBoolean()) {
            long elapsedMs = (System.nanoTime() - start) / 1_000_000;
            if (elapsedMs > 20_000) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Advances the looper clock only by the real time passed since the last step. For
            // example, at 25 ms elapsed after 12 ms already advanced, it idles 13 ms. The first
            // pass idles 0 ms and runs only tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsedMs - advancedMs));
            advancedMs = elapsedMs;
            try {
                // The sleep gives background threads real time to make progress. An interrupt
                // fails the test.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the example game's home activity (the application is already created by Robolectric)
     * and waits until the SDK's init succeeded.
     */
    public static Channel startGame() {
        // A no-op once any test class has started the server.
        server();
        Robolectric.buildActivity(ExampleActivity.class).setup();
        // Waits for success or failure, so a failed init ends the wait at once instead of at the
        // timeout.
        waitFor("init result", () -> ExampleApplication.initResult != null || ExampleApplication.failCode != 0);
        if (ExampleApplication.initResult == null) {
            throw new AssertionError("init failed: " + ExampleApplication.failCode + " " + ExampleApplication.failMessage);
        }
        return ExampleApplication.channel;
    }

    /** Signs in through the account stand-in, as a game's login button would. */
    public static void login(Channel channel) {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        UserInfoResult[] user = {null};
        channel.login(Robolectric.buildActivity(Activity.class).setup().get(), new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                user[0] = result;
            }

            @Override
            public void onFailed(UserInfoResult result) {
                // If the callback runs off the test thread, this throw does not reach the test,
                // which then fails at the login wait's timeout.
                throw new AssertionError("login failed: " + result.message);
            }
        });
        waitFor("login", () -> user[0] != null);
    }
}
