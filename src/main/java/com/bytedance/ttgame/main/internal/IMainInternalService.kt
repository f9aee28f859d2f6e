package com.bytedance.ttgame.main.internal

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.IService
import org.json.JSONObject

/**
 * The SDK core's own service: context, launch config, events, monitor logs and the emulator check.
 */
interface IMainInternalService : IService {
    val appContext: Context

    val sdkConfig: SdkConfig

    val applogSession: String

    /**
     * The verdict comes back through callback as an EmulatorResult; callback may be null.
     */
    fun isEmulator(callback: ICallback<EmulatorResult>?)

    /**
     * eventParams may be null; the event is then sent without parameters.
     */
    fun sendLog(event: String, eventParams: JSONObject?)

    fun monitorCommonLog(event: String, params: JSONObject?)

    enum class LogLevel {
        DEBUG, INFO, WARN, ERROR
    }
}
