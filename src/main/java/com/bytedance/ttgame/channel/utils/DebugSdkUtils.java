/*
 * Decides whether the SDK runs against the Boe and sandbox environments, and switches Boe on or
 * off. setEnvironment asks an optional debug module through reflection, then ORs in the flags that
 * DebugFlagManager restored, so either source can turn an environment on. startStopBoe then sends
 * the switch to whichever side holds the Boe flag.
 */
package com.bytedance.ttgame.channel.utils;

import android.content.Context;

import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;

import sdk.base.ModuleName;
import sdk.base.SubModule;

import java.lang.reflect.Method;

import timber.log.Timber;

public class DebugSdkUtils {

    public static void setEnvironment(SdkConfig sdkConfig, Context context) {
        try {
            // When the debug module or its IDebugService interface is absent, the reflective calls
            // throw and the catch only logs, leaving the config fields as they were.
            SubModule subModule = ModuleManager.INSTANCE.getSubModuleByName(ModuleName.DEBUG);
            if (subModule != null) {
                subModule.init();

                Class cls = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
                Method methodBoe = cls.getDeclaredMethod("isBoeActive");
                sdkConfig.mIsBoe = (Boolean) methodBoe.invoke(ModuleManager.INSTANCE.getService(cls));

                Method methodSandbox = cls.getDeclaredMethod("isSandBoxActive");
                sdkConfig.mIsSandBox = (Boolean) methodSandbox.invoke(ModuleManager.INSTANCE.getService(cls));
            }
        } catch (Exception e) {
            Timber.tag("debug_sdk").d("未引入debug_sdk");
        }

        // init also sets the context that DebugFlagManager.startBoe and stopBoe need. Example: the
        // module reports mIsBoe false but the persisted Boe flag is true, so mIsBoe ends up true.
        DebugFlagManager.get().init(context);
        sdkConfig.mIsBoe = sdkConfig.mIsBoe || DebugFlagManager.isBoeActive();
        sdkConfig.mIsSandBox = sdkConfig.mIsSandBox || DebugFlagManager.isSandBoxActive();
    }

    public static boolean isEnvironmentChanged(SdkConfig sdkConfig, Context context) {
        // A null context counts both previous values as false, so mIsBoe true with no stored
        // is_boe_last reports a change.
        boolean lastBoe = context != null && context.getSharedPreferences(DebugSwitchInfo.PREFS, Context.MODE_PRIVATE).getBoolean("is_boe_last", false);
        boolean lastSandbox = context != null && context.getSharedPreferences(DebugSwitchInfo.PREFS, Context.MODE_PRIVATE).getBoolean("is_sandbox_last", false);

        return sdkConfig.mIsBoe != lastBoe || sdkConfig.mIsSandBox != lastSandbox;
    }

    public static void startStopBoe(SdkConfig sdkConfig) {
        // If DebugFlagManager holds the Boe flag it does the switch itself; otherwise the debug
        // module's startBOE or stopBOE is called by reflection, and any failure is silently
        // ignored.
        if (sdkConfig.mIsBoe) {
            if (DebugFlagManager.isBoeActive()) {
                DebugFlagManager.get().startBoe();
            } else {
                try {
                    Class cls = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
                    Method methodBoe = cls.getDeclaredMethod("startBOE");
                    methodBoe.invoke(ModuleManager.INSTANCE.getService(cls));
                } catch (Exception e) {
                }
            }
        } else {
            if (!DebugFlagManager.isBoeActive()) {
                try {
                    Class cls = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
                    Method methodBoe = cls.getDeclaredMethod("stopBOE");
                    methodBoe.invoke(ModuleManager.INSTANCE.getService(cls));
                } catch (Exception e) {
                }
            } else {
                DebugFlagManager.get().stopBoe();
            }
        }
    }
}
