/*
 * Checks where log lines end up. alog and LogCallbackRegistry lines reach the ALog files after
 * LogManager flushes, and on the CN flavor the collector returns files holding them. A patch
 * version stored before start reaches ParamsStore, and with debug off the console prints only
 * warnings and errors. Results differ by flavor, so assertions ask FlavorUtilKt instead of
 * assuming one.
 */
package sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.MainInternalService;
import com.bytedance.ttgame.testsupport.SdkTest;
import com.ss.android.agilelogger.ALog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import sdk.base.ParamsStore;
import sdk.base.PrivacyFlagStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class LogManagerTest extends SdkTest {

    /** The example game, after an earlier run's setGMPatchVersion(context, "9.8.7"). */
    public static class PatchStoredGame extends ExampleApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // Written into the base context's store before super.attachBaseContext, so it is
            // already there when the application starts the SDK.
            PrivacyFlagStore.putString("gm_patch_version", "9.8.7", base);
            super.attachBaseContext(base);
        }
    }

    private static String read(List<String> files) {
        return files.stream().map(f -> {
            try {
                // IOException is turned into a test failure because the stream lambda cannot throw
                // it.
                return new String(Files.readAllBytes(Paths.get(f)));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }).collect(Collectors.joining());
    }

    @Test
    public void alogAndForwardedLinesReachTheFilesThatFlushAndCollectFind() {
        Channel channel = startGame();
        MainInternalService main = (MainInternalService) ModuleManager.INSTANCE.getService(IMainInternalService.class);
        main.alog(IMainInternalService.LogLevel.WARN, "game", "alog-line");
        new LogCallbackRegistry().i("forwarded-line");
        channel.setGMPatchVersion(RuntimeEnvironment.getApplication(), "p1");
        // ALog file queries take seconds; a window of one minute either side of now covers the
        // lines written above.
        long now = System.currentTimeMillis() / 1000;

        assertTrue(LogManager.INSTANCE.flush());
        // The line may reach the file only after flush returns, so the check polls until it
        // appears.
        waitFor("closed log file", () -> read(ALog.getALogFiles(now - 60, now + 60)).contains("alog-line"));
        String lines = read(ALog.getALogFiles(now - 60, now + 60));
        // Lines are written as level letter, slash, tag, colon, then the message.
        assertTrue(lines, lines.contains("W/game: alog-line"));
        // Forwarded lines must reach the file on the CN flavor and be absent on any other.
        assertEquals(FlavorUtilKt.isCnFlavor(), lines.contains("forwarded-line"));

        if (FlavorUtilKt.isCnFlavor()) {
            main.alog(IMainInternalService.LogLevel.ERROR, "game", "collected-line");
            // The ERROR line is written after the explicit flush above, and collect must still
            // return files that contain it.
            List<String> files = ConsumerRegistry.INSTANCE.collect(now - 60, now + 60, new JSONObject());
            assertTrue(read(files).contains("E/game: collected-line"));
        }
    }

    @Test
    @Config(application = PatchStoredGame.class)
    public void aStoredPatchVersionReachesTheLogParamsAtStart() {
        startGame();
        // The version came only from PatchStoredGame's store, so startGame alone must carry it
        // into the log params.
        assertEquals("9.8.7", ParamsStore.getParams().get("gm_patch_version"));
        assertTrue(LogManager.INSTANCE.flush());
    }

    @Test
    public void withDebugOffOnlyWarningsAndErrorsArePrinted() {
        // Debug being off is the precondition for the filtering checked below.
        assertTrue(!ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mIsDebug);
        // Clearing first keeps lines printed during start-up out of the check.
        ShadowLog.clear();
        LogCallbackRegistry tree = new LogCallbackRegistry();
        tree.d("debug-line");
        tree.i("info-line");
        tree.w("warn-line");
        tree.e("error-line");
        String printed = ShadowLog.getLogs().stream().map(l -> l.msg).collect(Collectors.joining("\n"));
        assertTrue(printed, printed.contains("warn-line") && printed.contains("error-line"));
        assertTrue(printed, !printed.contains("debug-line") && !printed.contains("info-line"));
    }
}
