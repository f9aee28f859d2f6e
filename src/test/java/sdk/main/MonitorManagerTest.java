/*
 * Checks the monitor wiring of a started game. It verifies the start config's settings, report and
 * exception URLs for each flavor and region. It then checks that a second initialize keeps the
 * first config. Finally, each monitor call of the main service and the channel must leave a record
 * of the expected log type in MonitorAgent.
 */
package sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.MainInternalService;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.bytedance.ttgame.testsupport.SdkTest;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdk.base.MonitorAgent;
import sdk.base.MonitorStartConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class MonitorManagerTest extends SdkTest {

    /** Whether the monitor keeps a record of the type whose field key starts with value. */
    private static boolean recorded(String logType, String key, String value) {
        // Searches every record kept so far, not just new ones; a prefix match lets the field
        // carry text after the value.
        return MonitorAgent.getInstance().getRecords().stream().anyMatch(r ->
                logType.equals(r.optString("log_type")) && r.optString(key).startsWith(value));
    }

    @Test
    public void monitorStartsOnceAndEveryReportReachesIt() throws Exception {
        Channel channel = startGame();
        MonitorStartConfig config = MonitorAgent.getInstance().getConfig();
        assertNotNull(config);
        // I18n builds take one region host from I18nUtils.isAmerica and send exceptions to their
        // own collector; other builds use one domestic host and no exception URL.
        if (FlavorUtilKt.isI18nFlavor()) {
            String host = I18nUtils.isAmerica() ? "https://gpm-mon-va.oversea.example" : "https://gpm-mon-sg.oversea.example";
            assertEquals(Collections.singletonList(host + "/monitor/appmonitor/v2/settings"), config.settingsUrls);
            assertEquals(Collections.singletonList(host + "/monitor/collect/"), config.reportUrls);
            assertEquals(Collections.singletonList(host + "/monitor/collect/c/exception"), config.exceptionReportUrls);
        } else {
            assertEquals(Collections.singletonList("https://gpm-mon.domestic.example/monitor/appmonitor/v2/settings"),
                    config.settingsUrls);
            assertEquals(Collections.singletonList("https://gpm-mon.domestic.example/monitor/collect/"), config.reportUrls);
            assertTrue(config.exceptionReportUrls.isEmpty());
        }
        MainInternalService main = (MainInternalService) ModuleManager.INSTANCE.getService(IMainInternalService.class);
        // A second initialize with the flavor's flags and the same config must not restart the
        // monitor; assertSame shows the first config object is kept.
        MonitorManager.INSTANCE.initialize(RuntimeEnvironment.getApplication(), !FlavorUtilKt.isI18nFlavor(), main.getSdkConfig());
        assertSame(config, MonitorAgent.getInstance().getConfig());

        // Event, status-rate, duration and channel events all become service_monitor records under
        // their service name; a common log keeps its own type with the JSON in log, SLA becomes
        // api_all and an API error becomes api_error.
        main.monitorEvent("game_event", new JSONObject().put("status", 0), null, null);
        main.monitorCommonLog("game_common", new JSONObject().put("k", "v"));
        main.monitorSLA(10, 20, "https://sla.example/a", "1.2.3.4", "t", 200, new JSONObject());
        // Nulls for the IP, trace and extra still yield an api_error record.
        main.monitorApiError(11, 21, "https://err.example/b", null, null, 500, null);
        main.monitorStatusRate("game_rate", 1, null);
        main.monitorDuration("game_duration", new JSONObject().put("d", 5), null);
        channel.monitorEvent("game_channel_event", null, null, null);
        assertTrue(recorded("service_monitor", "service", "game_event"));
        // The log field holds the serialized object, so its compact JSON text is matched.
        assertTrue(recorded("game_common", "log", "{\"k\":\"v\"}"));
        assertTrue(recorded("api_all", "url", "https://sla.example/a"));
        assertTrue(recorded("api_error", "url", "https://err.example/b"));
        assertTrue(recorded("service_monitor", "service", "game_rate"));
        assertTrue(recorded("service_monitor", "service", "game_duration"));
        assertTrue(recorded("service_monitor", "service", "game_channel_event"));
    }
}
