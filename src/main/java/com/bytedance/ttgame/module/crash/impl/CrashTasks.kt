package com.bytedance.ttgame.module.crash.impl

import com.bytedance.news.common.settings.api.SettingsData
import com.bytedance.ttgame.module.crash.api.ICrashService.IScriptCallback
import sdk.base.CrashExtraInfoProvider
import sdk.base.CrashType
import sdk.base.Npth
import timber.log.Timber

/** Adds the scene of addSceneTag to every report. */
class SceneTagTask(private val scene: String) : CrashExtraInfoProvider {
    /**
     * Keyed by CrashService.SCENE_TAG_KEY; the scene is fixed when the task is built.
     */
    override fun collectExtraInfo(type: CrashType?): Map<out String, String> =
        mapOf(CrashService.SCENE_TAG_KEY to scene)
}

/** Builds and keeps one reported error, off the caller's thread. */
class ReportCrashTask(
    private val name: String?,
    private val reason: String?,
    private val stacktrace: String?,
    private val filters: Map<String, String>?,
    private val customParams: Map<String, String>?
) : Runnable {
    override fun run() {
        // Runs on whichever thread executes this task, not the caller's.
        Npth.reportError(name, reason, stacktrace, filters, customParams)
    }
}

/** Hands the game's script stack to the crash capture. */
class ScriptStackCallbackTask(private val callback: IScriptCallback) : Npth.ScriptStack {
    override fun getScriptStack(): String? = callback.getScriptStack()
}

/** Follows the domain switch of later settings updates. */
object ConfigChangedListener : (SettingsData) -> Unit {
    override fun invoke(data: SettingsData) {
        // A missing key reads as true, so the domain switch stays on unless settings turn it off.
        CrashService.mUseGPMDomain = data.appSettings.optBoolean("monitor_domain_switch", true)
    }
}

class NpthInitCallback : Npth.InitCallback {
    override fun onInit(success: Boolean) {
        Timber.i("crash capture started: %s", success)
    }
}
