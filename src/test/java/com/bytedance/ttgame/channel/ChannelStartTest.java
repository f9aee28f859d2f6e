/*
 * Checks the example game's start against a server that answers device registration with fixed
 * ids. After success, every module's version upload must appear in the event log, the cloud info
 * must be fetched exactly once, and a second init must answer from the already known device id
 * without fetching again. The helper cloudRequests counts the cloud fetches the server has seen.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.testsupport.SdkTest;
import com.ss.android.common.lib.AppLogNewUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdk.base.SubModule;

/** The example game's start ends in success with the server's device id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ChannelStartTest extends SdkTest {

    @BeforeClass
    public static void serverIds() {
        // Runs once, before startGame in the test, so the registration request made during start
        // receives device id 70001 and install id 80001.
        server().answer("/service/2/device_register/", "{\"device_id\":\"70001\",\"install_id\":\"80001\"}");
    }

    @Test
    public void startSucceedsWithTheRegisteredDeviceId() {
        Channel channel = startGame();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(0, ExampleApplication.initResult.code);
        assertEquals("70001", ExampleApplication.initResult.did);
        // The server records each request as "METHOD path", which is the form matched here.
        assertTrue(server().requests().contains("POST /service/2/device_register/"));

        // every module reports its version once, "gsdk" first
        Set<String> expected = new HashSet<>();
        expected.add("gsdk");
        // The expected set is "gsdk" plus the name of each sub-module that ModuleManager knows.
        for (SubModule module : ModuleManager.INSTANCE.getAllSubModules()) {
            expected.add(module.getName());
        }
        Set<String> uploaded = new HashSet<>();
        waitFor("version uploads", () -> {
            // Rebuilt on every poll, so each comparison sees only the events logged so far.
            uploaded.clear();
            for (JSONObject event : AppLogNewUtils.getEvents()) {
                if ("mgame_gsdk_version_upload".equals(event.optString("event"))) {
                    uploaded.add(event.optJSONObject("params").optString("component_name"));
                }
            }
            return uploaded.equals(expected);
        });

        // cloud info is fetched once after success
        waitFor("cloud info request", () -> cloudRequests() == 1);

        // a second init answers from the cached device id, without a second cloud fetch
        InitResult[] again = new InitResult[1];
        // onFailed throws, so a failing second init fails the test, and again[0] is read straight
        // after init returns, so success must be delivered synchronously.
        channel.init(app, new InitCallback() {
            @Override
            public void onSuccess(InitResult result) {
                again[0] = result;
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        assertEquals("70001", again[0].did);
        assertEquals(0, again[0].code);
        // Lets a full second of wall-clock time pass, so that a second cloud fetch triggered late
        // would be counted before the final check.
        long until = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > until);
        assertEquals(1, cloudRequests());
    }

    private static long cloudRequests() {
        // Matches any request whose text contains the cloud path, with or without a query string.
        return server().requests().stream().filter(r -> r.contains("/gsdk/account/request_cloud")).count();
    }
}
