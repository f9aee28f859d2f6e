package com.bytedance.ttgame.sdk.module.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/** Whether the code runs in the app's main process (the one named after the package). */
public class ProcessUtils {
    public static boolean isInMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only this app's processes are listed; if none has this pid, the result is false.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                // Secondary processes are named like package:name, so they do not match.
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
