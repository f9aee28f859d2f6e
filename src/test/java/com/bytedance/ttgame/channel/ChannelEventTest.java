/*
 * Checks that the Channel's event calls reach the event log under the expected names and fields,
 * and that a VIEW intent carrying a link adds the link and its gd_label to a new launch log. It
 * also checks that a denied permission is reported together with the role id given earlier through
 * setGameInfo. Each test starts from startGame and reads results back with Answers.lastEvent,
 * which returns only the newest event of a name, so every assertion must come after the call it
 * checks.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bytedance.ttgame.channel.utils.PermissionUserActionHelper;
import com.bytedance.ttgame.example.ExampleActivity;
import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.testsupport.SdkTest;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdk.base.MonitorAgent;

/** Events, the launch log, and a permission denial reported with the game info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ChannelEventTest extends SdkTest {

    @Test
    public void eventsAndLaunchLog() throws Exception {
        Channel channel = startGame();
        // Before any deep link arrives, the launch log written at start carries the launch method
        // "enter_launch".
        assertEquals("enter_launch", Answers.lastEvent("mgame_launch_log").getString("launch_method"));
        channel.onEvent("level_up", new JSONObject().put("level", 3));
        assertEquals(3, Answers.lastEvent("level_up").getInt("level"));
        channel.onEventWithAdjust("purchase", "adj", new JSONObject().put("gems", 100));
        assertEquals(100, Answers.lastEvent("purchase").getInt("gems"));
        channel.requestTrackSDKEvent("sdk_track", new JSONObject().put("step", "tutorial"));
        // The name passed to requestTrackSDKEvent is logged with an "mgame_" prefix, so
        // "sdk_track" is read back as "mgame_sdk_track".
        assertEquals("tutorial", Answers.lastEvent("mgame_sdk_track").getString("step"));
        channel.monitorEvent("game_service", new JSONObject(), new JSONObject(), new JSONObject());
        // monitorEvent does not go to the event log; it is found among MonitorAgent's records by
        // matching the record's service field against the name.
        assertTrue(MonitorAgent.getInstance().getRecords().stream().anyMatch(r -> "game_service".equals(r.optString("service"))));

        // The gd_label query parameter is expected to be copied into the launch log as its own
        // field, next to the whole link.
        Uri link = Uri.parse("gsdk1234://gmrn?gd_label=spring_ad");
        // Running the activity's setup with the VIEW intent drives its lifecycle, and that is what
        // writes the second launch log read below.
        Robolectric.buildActivity(ExampleActivity.class,
                new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), ExampleActivity.class)).setup();
        JSONObject launch = Answers.lastEvent("mgame_launch_log");
        assertEquals(link.toString(), launch.getString("deep_link"));
        assertEquals("spring_ad", launch.getString("gd_label"));
    }

    @Test
    public void permissionDenialReportedWithGameInfo() throws Exception {
        Channel channel = startGame();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel.setGameInfo(activity, new JSONObject().put("role_id", "mage_7"));
        String[] perms = {Manifest.permission.CAMERA};
        // Starts as true, so the assertion that follows the denial passes only if the callback
        // actually ran and reported false.
        boolean[] granted = {true};
        channel.requestPermission(activity, perms, (isGrant, p, results) -> granted[0] = isGrant);
        // Robolectric's shadow keeps the last permission request, and its request code is needed
        // to route the result back to the right callback.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        channel.dispatchPermissionResult(activity, requestCode, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(granted[0]);
        JSONObject click = Answers.lastEvent("mgame_permission_click");
        assertEquals("mage_7", click.getString("role_id"));
        assertEquals(Manifest.permission.CAMERA, click.getString("permission_name"));
        // A plain denial is expected to be reported as ACTION_DENIED_WITH_NO_REMIND.
        assertEquals(PermissionUserActionHelper.ACTION_DENIED_WITH_NO_REMIND, click.getInt("permission_id"));

        // Once the app holds the permission, the second request is expected to answer true at
        // once, because granted is read on the next line without any result being dispatched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        channel.requestPermission(activity, perms, (isGrant, p, results) -> granted[0] = isGrant);
        assertTrue(granted[0]);
    }
}
