/*
 * Implements IMainInternalService by forwarding each call and keeps no state of its own. Config,
 * session, environment and log sending go to the SdkCoreData singleton, monitoring goes to
 * MonitorManager, the emulator check goes to EmulatorChecker and log lines go to LogManager.
 * Members without override are not part of the interface, so callers need a MainInternalService
 * reference to use them.
 */
package com.bytedance.ttgame.main.internal

import android.content.Context

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.callback.ICallback

import sdk.main.EmulatorChecker
import sdk.main.LogManager
import sdk.main.MonitorManager
import sdk.main.SdkCoreData

import org.json.JSONObject

class MainInternalService : IMainInternalService {
    /**
     * Reads appContext from SdkCoreData directly, whereas the other SdkCoreData members go through
     * getInstance().
     */
    override val appContext: Context
        get() = SdkCoreData.appContext

    /**
     * The result arrives through callback, which may be null, rather than as a return value.
     */
    override fun isEmulator(callback: ICallback<EmulatorResult>?) {
        EmulatorChecker.getInstance().checkEmulator(callback)
    }

    override val sdkConfig: SdkConfig
        get() = SdkCoreData.getInstance().config

    fun getChannelConfig(): Map<String, Any?> {
        return SdkCoreData.getInstance().channelConfig
    }

    /**
     * The !! throws NullPointerException whenever SdkCoreData has no session value.
     */
    override val applogSession: String
        get() = SdkCoreData.getInstance().sessionValue!!

    override fun sendLog(event: String, eventParams: JSONObject?) {
        SdkCoreData.getInstance().sendLog(event, eventParams)
    }

    /**
     * Same as the two-argument sendLog but passes addPrefix through, which selects SdkCoreData's
     * other sendLog overload.
     */
    fun sendLog(addPrefix: Boolean, event: String?, eventParams: JSONObject?) {
        SdkCoreData.getInstance().sendLog(addPrefix, event, eventParams)
    }

    override fun monitorCommonLog(event: String, params: JSONObject?) {
        MonitorManager.reportCommonLog(event, params)
    }

    fun monitorEvent(serviceName: String?, category: JSONObject?,
                     metric: JSONObject?, extraLog: JSONObject?) {
        MonitorManager.reportLog(serviceName, category, metric, extraLog)
    }

    /**
     * Unlike monitorApiError, this takes an extJson that must be non-null.
     */
    fun monitorSLA(sendDuration: Long, sendTime: Long, sendUrl: String?,
                   sendIp: String?, traceCode: String?, status: Int,
                   extJson: JSONObject) {
        MonitorManager.reportSla(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    fun monitorApiError(duration: Long, sendTime: Long, sendUrl: String?,
                        sendIp: String?, traceCode: String?, status: Int,
                        extJson: JSONObject?) {
        MonitorManager.reportApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    fun monitorStatusRate(serviceName: String?, status: Int, logExtra: JSONObject?) {
        MonitorManager.reportStatusRate(serviceName, status, logExtra)
    }

    fun monitorDuration(serviceName: String?, duration: JSONObject?, logExtra: JSONObject?) {
        MonitorManager.reportDuration(serviceName, duration, logExtra)
    }

    val env: String
        get() = SdkCoreData.getInstance().env

    fun alog(level: IMainInternalService.LogLevel,
             tag: String, msg: String) {
        LogManager.log(level, tag, msg)
    }
}
