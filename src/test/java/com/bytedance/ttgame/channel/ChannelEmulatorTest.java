/*
 * Covers both emulator checks: the channel's own call answers false through its callback at once,
 * while the internal service asks the server at PATH, whose answers the test scripts. A server
 * error with no earlier verdict fails with the HTTP code; after a success, a later error answers
 * the stored verdict with code 0 and adds a device error record to the monitor. A last call with
 * no callback must still store the verdict in the privacy store and add a device-all record.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.*;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.EmulatorResult;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.testsupport.SdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdk.base.MonitorAgent;
import sdk.base.PrivacyFlagStore;
import sdk.main.EmulatorChecker;

/** The emulator check through the secure stand-in, and through the server with its cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ChannelEmulatorTest extends SdkTest {
    private static final String PATH = "/gsdk/misc/emulator_status";

    private static Answers<EmulatorResult> serverCheck() {
        Answers<EmulatorResult> answer = new Answers<>();
        ModuleManager.INSTANCE.getService(IMainInternalService.class).isEmulator(answer);
        // The server check answers asynchronously, so this polls until either callback has fired.
        waitFor("emulator verdict", () -> answer.success != null || answer.failure != null);
        return answer;
    }

    /**
     * Counts monitor records of the device-all service; the final check waits for this count to
     * grow.
     */
    private static long deviceReports() {
        return MonitorAgent.getInstance().getRecords().stream()
                .filter(r -> EmulatorChecker.EVENT_DEVICE_ALL.equals(r.optString("service"))).count();
    }

    @Test
    public void secureStandInThenServerThenCache() {
        Channel channel = startGame();
        Object[] secure = new Object[1];
        channel.isEmulator(new IEmulatorCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isEmulator, String valueMap) {
                secure[0] = isEmulator;
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        // The check must call back before isEmulator returns, since secure[0] is read right away.
        assertEquals(false, secure[0]);

        server().fail(PATH, 500);
        assertEquals(500, serverCheck().failure.code);
        server().answer(PATH, "{\"code\":0,\"message\":\"success\",\"data\":{\"isEmulator\":true}}");
        assertTrue(serverCheck().success.isEmulator);
        server().fail(PATH, 503);
        Answers<EmulatorResult> cached = serverCheck();
        // Code 0 with isEmulator true means the 503 was answered from the verdict stored by the
        // previous success.
        assertEquals(0, cached.success.code);
        assertTrue(cached.success.isEmulator);
        boolean reported = false;
        for (JSONObject record : MonitorAgent.getInstance().getRecords()) {
            reported |= EmulatorChecker.EVENT_DEVICE_ERROR.equals(record.optString("service"));
        }
        assertTrue(reported);

        // a check with no callback still stores and reports the server's verdict
        server().answer(PATH, "{\"code\":0,\"message\":\"success\",\"data\":{\"isEmulator\":false}}");
        long reports = deviceReports();
        ModuleManager.INSTANCE.getService(IMainInternalService.class).isEmulator(null);
        waitFor("the verdict reported", () -> deviceReports() > reports);
        assertEquals("false", PrivacyFlagStore.get(EmulatorChecker.KEY_IS_EMULATOR, RuntimeEnvironment.getApplication(), ""));
    }
}
