/*
 * Checks what crash reports from the crash service contain, reading them from the list
 * Npth.getReports keeps. nextReport polls until that list grows past a count taken before the
 * report, then returns the new entry. The first test registers custom params, tags, a scene tag
 * and a script stack callback. It then sends reports through both reportCrash overloads and checks
 * where each value lands. The second test expects a report with an empty name, reason and stack to
 * add nothing.
 */
package com.bytedance.ttgame.module.crash.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.bytedance.ttgame.testsupport.SdkTest;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdk.base.Npth;
import sdk.base.TaskExecutor;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class CrashServiceTest extends SdkTest {

    /**
     * Returns the entry at index before, which is the first one added after the count was taken.
     * For example, before = 3 returns element 3, the fourth report.
     */
    private static JSONObject nextReport(int before) {
        waitFor("a crash report", () -> Npth.getReports().size() > before);
        return Npth.getReports().get(before);
    }

    @Test
    public void reportsCarryExtraInfoCommonParamsTagsSceneAndScriptStack() throws Exception {
        startGame();
        ICrashService crash = ModuleManager.INSTANCE.getService(ICrashService.class);
        // The expected upload host depends on the build flavor and, for the i18n flavor, on the
        // region; the report's upload_url must be that host plus the crash path.
        String host = !FlavorUtilKt.isI18nFlavor() ? "https://primary-cn.example"
                : I18nUtils.isAmerica() ? "https://primary-us.example" : "https://primary-intl.example";
        crash.addCustomParams(Collections.singletonMap("level", "7"));
        crash.addTags(Collections.singletonMap("server", "s1"));
        crash.addSceneTag("battle");
        crash.setScriptStackCallback(() -> "main.lua:12");
        // The count is taken after all setup, so nextReport picks up exactly this report.
        int before = Npth.getReports().size();
        // In this five-argument form, the asserts show the fourth map landing in filters and the
        // fifth in custom.
        crash.reportCrash("GameError", "boom", "at Game.run", Collections.singletonMap("f", "1"),
                Collections.singletonMap("c", "2"));
        JSONObject report = nextReport(before);
        assertEquals("GameError", report.getString("name"));
        assertEquals("boom", report.getString("reason"));
        assertEquals(host + "/monitor/collect/c/crash", report.getString("upload_url"));
        JSONObject custom = report.getJSONObject("custom");
        assertEquals("7", custom.getString("level"));
        assertEquals("battle", custom.getString("scene"));
        assertEquals("2", custom.getString("c"));
        assertEquals("2.11.0-dev1", custom.getString("sdkVersion"));
        assertTrue(custom.has("root"));
        assertEquals("s1", report.getJSONObject("filters").getString("server"));
        assertEquals("1", report.getJSONObject("filters").getString("f"));
        assertEquals("main.lua:12", report.getString("script_stack"));
        assertFalse(report.getJSONObject("common").optString("device_id").isEmpty());

        // In the three-argument overload the reason comes first and the name second, as the
        // asserts on name and reason show.
        crash.reportCrash("bad state", "LuaError", "stack 2");
        report = nextReport(before + 1);
        assertEquals("LuaError", report.getString("name"));
        assertEquals("bad state", report.getString("reason"));
        // Custom params added earlier are expected on later reports too, not only the first one.
        assertEquals("7", report.getJSONObject("custom").getString("level"));
        assertTrue(report.getJSONObject("common").has("device_id"));
    }

    @Test
    public void reportWithNoNameReasonOrStackIsDropped() throws Exception {
        int before = Npth.getReports().size();
        new CrashService().reportCrash("", null, "", null, Collections.singletonMap("c", "2"));
        // A marker task is queued on the same executor and awaited, so the count is compared only
        // after the executor has run that task.
        CountDownLatch queued = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(queued::countDown);
        assertTrue(queued.await(5, TimeUnit.SECONDS));
        assertEquals(before, Npth.getReports().size());
    }
}
