/*
 * Checks that an experiment's registered default holds before and after init, and that after login
 * the server's value replaces it. A request is sent for each new key and none for a key already
 * registered, and the registered listener is expected to be told once. settings builds the
 * server's answer around the given settings entries.
 */
package com.bytedance.ttgame.module.abtest.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.testsupport.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ABTestServiceTest extends SdkTest {
    private static final String SETTINGS = "/service/settings/v3/";

    @Test
    @Config(application = Application.class)
    public void theDefaultRegisteredBeforeInitHoldsAfterIt() {
        ABTestService service = new ABTestService();
        service.registerExperiment("exp_early", "settings", "owner", "def_early");
        assertEquals("def_early", service.getExperimentValue("exp_early"));
        service.init(RuntimeEnvironment.getApplication());
        assertEquals("def_early", service.getExperimentValue("exp_early"));
    }

    @Test
    public void afterLoginTheServerGivesTheValue() {
        Channel channel = startGame();
        IABTestService service = channel.getComponent(IABTestService.class);
        login(channel);
        String userId = GameSdkConfig.getUniqueId();
        int[] told = {0};
        // Counts how often the listener is called.
        service.registerListener(() -> told[0]++);

        // The answer is set before registration, because registering a new key is what sends the
        // request.
        server().answer(SETTINGS, settings("\"exp_a\":\"server_a\""));
        service.registerExperiment("exp_a", "settings", "owner", "def_a");
        waitFor("exp_a from the server", () -> "server_a".equals(service.getExperimentValue("exp_a")));
        // the same key again sends no request; a new key sends one more
        service.registerExperiment("exp_a", "settings", "owner", "def_a");
        server().answer(SETTINGS, settings("\"exp_a\":\"server_a\",\"exp_b\":\"server_b\""));
        service.registerExperiment("exp_b", "settings", "owner", "def_b");
        waitFor("exp_b from the server", () -> "server_b".equals(service.getExperimentValue("exp_b")));
        // Runs messages still queued on the main looper, so listener calls are counted before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();

        // Replacing '?' with '&' and appending '&' lets "&user_unique_id=<id>&" match the
        // parameter wherever it sits, and only with the exact id.
        List<String> sent = server().requests().stream()
                .filter(r -> r.contains(SETTINGS) && (r.replace('?', '&') + "&").contains("&user_unique_id=" + userId + "&"))
                .collect(Collectors.toList());
        // Two requests are expected: one for exp_a and one for exp_b, none for the repeated exp_a.
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("user_register_time=" + GameSdkConfig.getUserCreateTime()));
        assertEquals(1, told[0]);
    }

    private static String settings(String values) {
        return "{\"message\":\"success\",\"data\":{\"settings\":{" + values + "},\"vid_info\":{}}}";
    }
}
