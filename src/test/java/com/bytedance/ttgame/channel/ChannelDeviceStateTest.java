/*
 * Checks the channel's device queries against Robolectric's system services: the headset flag
 * follows AudioManager, headset and power receivers pass each broadcast to their listeners until
 * unregistered, charging and battery level come from the sticky battery broadcast, and screen
 * brightness reads the system setting, then the value the channel sets.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.testsupport.SdkTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Headset, charging, battery level and screen brightness. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ChannelDeviceStateTest extends SdkTest {

    @Test
    public void deviceStateAndReceivers() {
        Channel channel = startGame();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(channel.isHeadsetPlugged(a));
        a.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        assertTrue(channel.isHeadsetPlugged(a));
        List<Boolean> headset = new ArrayList<>();
        List<Boolean> power = new ArrayList<>();
        channel.headsetRegisterReceiver(a, headset::add);
        channel.batteryRegisterReceiver(a, power::add);
        a.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        a.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        a.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Broadcasts are delivered on the main looper, so it is idled before unregistering and
        // before the lists are read.
        shadowOf(Looper.getMainLooper()).idle();
        channel.headsetUnregisterReceiver(a);
        a.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The state 0 plug event was sent after unregistering, so only the earlier true reaches
        // the list.
        assertEquals(Arrays.asList(true), headset);
        // The power listener records disconnect then connect as false, true, in broadcast order.
        assertEquals(Arrays.asList(false, true), power);
        channel.batteryUnregisterReceiver(a);

        a.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertTrue(channel.isCharging(a));
        // Level 40 over scale 100 gives 0.4.
        assertEquals(0.4, channel.getBatteryLevel(a), 1e-9);

        Settings.System.putInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        // Brightness 51 in the 0..255 range reads as 51 / 255 = 0.2.
        assertEquals(0.2f, channel.getScreenBrightness(a), 1e-6);
        channel.setScreenBrightness(a, 0.75f);
        assertEquals(0.75f, channel.getScreenBrightness(a), 1e-6);
    }
}
