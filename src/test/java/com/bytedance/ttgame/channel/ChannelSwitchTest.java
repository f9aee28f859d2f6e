/*
 * Checks that the debug, BOE and sandbox switches take effect and are stored. Debug changes the
 * Timber trees and the stored event send host at once, while BOE and sandbox are stored and read
 * back into a fresh SdkConfig the way the next start would read them. It ends by stopping and
 * restarting app log sending through DebugFlagManager.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.channel.utils.DebugSdkUtils;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.framework.module.network.log.ThreadAwareDebugTree;
import com.bytedance.ttgame.testsupport.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdk.main.LogCallbackRegistry;
import timber.log.Timber;

/** Debug, BOE and sandbox switches, stored and applied at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ChannelSwitchTest extends SdkTest {

    @Test
    public void switchesAreStoredAndAppliedAtStart() {
        Channel channel = startGame();
        Application app = RuntimeEnvironment.getApplication();
        channel.setDebug(app, true);
        assertTrue(channel.isDebugEnable());
        // With debug on, a ThreadAwareDebugTree is expected first in Timber's forest, and a
        // non-empty event send host in the "tt_game" preferences.
        assertEquals(ThreadAwareDebugTree.class, Timber.forest().get(0).getClass());
        assertFalse(app.getSharedPreferences("tt_game", Context.MODE_PRIVATE).getString("event_send_host", "").isEmpty());
        channel.setDebug(app, false);
        assertFalse(channel.isDebugEnable());
        // With debug off, only the LogCallbackRegistry tree remains.
        assertEquals(1, Timber.forest().size());
        assertEquals(LogCallbackRegistry.class, Timber.forest().get(0).getClass());
        // The default here is null, so the assertion tells a host stored as an empty string apart
        // from a missing key.
        assertEquals("", app.getSharedPreferences("tt_game", Context.MODE_PRIVATE).getString("event_send_host", null));

        assertFalse(channel.isBOEEnable(app));
        channel.setBoe(app, true, "boe_team_a");
        channel.setSandbox(app, true);
        assertTrue(channel.isBOEEnable(app));
        assertTrue(channel.isSandboxEnable(app));
        // the first step of Channel.init at the next start
        SdkConfig next = new SdkConfig();
        DebugSdkUtils.setEnvironment(next, app);
        assertTrue(next.mIsBoe && next.mIsSandBox);
        channel.setSandbox(app, false);
        assertFalse(channel.isSandboxEnable(app));

        // event sending stopped, then started again
        DebugFlagManager.get().startAppLogSend(app);
        DebugFlagManager.get().stopAppLogSend(app);
        assertFalse(DebugFlagManager.isAppLogActive());
        DebugFlagManager.get().startAppLogSend(app);
        assertTrue(DebugFlagManager.isAppLogActive());
        assertFalse(app.getSharedPreferences("tt_game", Context.MODE_PRIVATE).getString("event_send_host", "").isEmpty());
    }
}
