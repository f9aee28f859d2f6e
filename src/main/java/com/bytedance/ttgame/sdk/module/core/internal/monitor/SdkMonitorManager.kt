/*
 * Sends monitor records to MonitorAgent under an aid picked by build flavor, so the SDK's reports
 * stay apart from the game's. Each call passes the aid, a record type and then alternating
 * key-value pairs. The two request reports share one shape and differ only in their record type.
 */
package com.bytedance.ttgame.sdk.module.core.internal.monitor

import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import org.json.JSONObject
import sdk.base.MonitorAgent

/**
 * The SDK's own monitor: the same reports as the game's MonitorManager, recorded under the SDK's
 * aid (the one the crash module uses) instead of the game's.
 */
object SdkMonitorManager {

    /**
     * Recomputed from isI18nFlavor on every read.
     */
    private val sdkAid: Int
        get() = if (isI18nFlavor()) 2293 else 2292

    fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, extraLog: JSONObject?) {
        MonitorAgent.getInstance().record(sdkAid, "service_monitor", "service", serviceName,
            "category", category, "metric", metric, "extra", extraLog)
    }

    fun monitorCommonLog(logType: String?, logDetail: JSONObject?) {
        MonitorAgent.getInstance().record(sdkAid, logType, "log", logDetail)
    }

    fun monitorSLA(requestStart: Long, requestEnd: Long, url: String?, ip: String?, traceCode: String?,
                   status: Int, extra: JSONObject?) {
        // Duration is end minus start, in whatever units the caller uses: start 1000 and end 1250
        // give duration 250 and send_time 1000.
        MonitorAgent.getInstance().record(sdkAid, "api_all", "duration", requestEnd - requestStart, "send_time", requestStart,
            "url", url, "ip", ip, "trace_code", traceCode, "status", status, "extra", extra)
    }

    fun monitorApiError(requestStart: Long, requestEnd: Long, url: String?, ip: String?, traceCode: String?,
                        status: Int, extra: JSONObject?) {
        MonitorAgent.getInstance().record(sdkAid, "api_error", "duration", requestEnd - requestStart, "send_time", requestStart,
            "url", url, "ip", ip, "trace_code", traceCode, "status", status, "extra", extra)
    }

    /**
     * Asks MonitorAgent whether records of this log type are switched on.
     */
    fun getLogTypeSwitch(logType: String): Boolean = MonitorAgent.getInstance().getLogTypeSwitch(logType)
}
