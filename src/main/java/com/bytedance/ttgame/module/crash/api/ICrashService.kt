package com.bytedance.ttgame.module.crash.api

import com.bytedance.ttgame.framework.module.spi.IService

/**
 * Crash reporting: extra params, tags and scene for the next reports, reported errors and the
 * game's script stack.
 */
interface ICrashService : IService {
    fun addCustomParams(extraParams: Map<String, String>)

    fun addTags(tagMap: Map<String, String>)

    fun addSceneTag(sence: String)

    fun reportCrash(reason: String?, name: String?, stackTrace: String?)

    /**
     * Mind the order: this overload takes name before reason, the three-argument one reason before
     * name.
     */
    fun reportCrash(
        name: String?,
        reason: String?,
        stacktrace: String?,
        filters: Map<String, String>?,
        customParams: Map<String, String>?
    )

    fun setScriptStackCallback(callback: IScriptCallback)

    /** Gives the game's script (e.g. Lua or JS) stack for a crash report. */
    fun interface IScriptCallback {
        fun getScriptStack(): String?
    }
}
