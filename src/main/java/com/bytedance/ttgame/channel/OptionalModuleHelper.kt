package com.bytedance.ttgame.channel

import android.content.Context

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService

import sdk.base.AppVersionUtil
import sdk.main.LaunchConfigLoader

import org.json.JSONObject

import java.util.concurrent.Executors

class OptionalModuleHelper(private val ctx: Context) {
    fun uploadOptionalModuleData(config: LaunchConfigLoader.LaunchConfig) {
        // Each call starts a new single-thread executor, so the "gsdk" entry is always sent before
        // the sub-module entries, and all uploads run off the caller's thread; its thread ends
        // with the uploads.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            uploadModuleData("gsdk")
            ModuleManager.getAllSubModules().forEach {
                uploadModuleData(it.name)
            }
        }
        executor.shutdown()
    }

    private fun uploadModuleData(module: String) {
        val data = JSONObject(mapOf(
                "platform" to "android",
                "game_version" to AppVersionUtil.getVersionName(ctx),
                "component_name" to module,
                "component_version" to "2.11.0-dev1"))
        // Without a registered IMainInternalService the event is silently dropped.
        ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)
                ?.sendLog(UPLOAD_EVENT, data)
    }

    companion object {
        const val TAG = "gsdk_optional_module"
        const val UPLOAD_EVENT = "gsdk_version_upload"
    }

}
