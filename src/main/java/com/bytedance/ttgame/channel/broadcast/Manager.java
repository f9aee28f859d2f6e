/*
 * Static helpers that read device state on demand: headset, charging, battery level and window
 * brightness. They hold at most one headset receiver and one battery receiver at a time. Each
 * register call first unregisters the previous receiver, so calling it again replaces the callback
 * rather than adding a second one. Receivers are registered on the application context, so they
 * outlive the calling activity until the matching unregister call. Charging and battery level come
 * from the sticky ACTION_BATTERY_CHANGED broadcast, read without a receiver.
 */
package com.bytedance.ttgame.channel.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;

/**
 * Device state for the game: headset, charging, battery level and screen brightness; the
 * receivers tell the game's callback when the headset or the charger is plugged or unplugged.
 */
public class Manager {
    /**
     * Shared by all callers, so only the callback registered last receives headset events.
     */
    private static BroadcastReceiver headsetReceiver;
    private static BroadcastReceiver batteryReceiver;

    public static boolean isHeadsetPlugged(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // An A2DP Bluetooth route also counts as plugged here, while the headset receiver below
        // listens only for ACTION_HEADSET_PLUG.
        return audio.isWiredHeadsetOn() || audio.isBluetoothA2dpOn();
    }

    public static void headsetRegisterReceiver(Context context, StateChangedCallback callback) {
        headsetUnregisterReceiver(context);
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The broadcast's "state" extra is 1 when plugged and 0 when unplugged; a missing
                // extra reads as 0, which means unplugged.
                callback.onStateChanged(intent.getIntExtra("state", 0) == 1);
            }
        };
        context.getApplicationContext().registerReceiver(headsetReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
    }

    public static void headsetUnregisterReceiver(Context context) {
        if (headsetReceiver != null) {
            // Unregisters on the application context, the same context used for registration.
            context.getApplicationContext().unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    private static Intent batteryState(Context context) {
        // Passing a null receiver returns the last sticky battery intent without registering
        // anything.
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static boolean isCharging(Context context) {
        int status = batteryState(context).getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery that is still on power counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static void batteryRegisterReceiver(Context context, StateChangedCallback callback) {
        batteryUnregisterReceiver(context);
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Any action other than POWER_CONNECTED, which here means POWER_DISCONNECTED,
                // reports false.
                callback.onStateChanged(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()));
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.getApplicationContext().registerReceiver(batteryReceiver, filter);
    }

    public static void batteryUnregisterReceiver(Context context) {
        if (batteryReceiver != null) {
            context.getApplicationContext().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    /** The charge as a fraction from 0 to 1. */
    public static double getBatteryLevel(Context context) {
        Intent battery = batteryState(context);
        // The level is cast to double before dividing, so integer division cannot truncate it;
        // e.g. 45 / 100 gives 0.45.
        return (double) battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    }

    /** The window's brightness from 0 to 1; when the window follows the system, the system's. */
    public static float getScreenBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative value, which is the window's default of -1, means the window follows the
        // system setting.
        if (brightness >= 0) {
            return brightness;
        }
        // The system setting runs from 0 to 255, so 128 maps to about 0.50; 255 is used when the
        // setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Changes only this window; a negative value hands control back to the system setting.
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
