/*
 * Configures and feeds the app performance monitor. initialize builds one start configuration,
 * with build fields, device and app identifiers, a dynamic parameter provider and report URLs, and
 * hands it to MonitorAgent. Most report methods log their arguments through Logger and then
 * forward them to MonitorUtils or DurationMonitor. The useGpmDomain flag chooses between two host
 * families; initialize reads it from the loaded settings, and a settings listener may change it
 * later.
 */
package sdk.main

import android.content.Context
import com.bytedance.common.utility.Logger
import com.bytedance.news.common.settings.api.SettingsData
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.NetUtil
import sdk.base.AppSettingsManager
import sdk.base.AppVersionUtil
import sdk.base.DurationMonitor
import sdk.base.DynamicParams
import sdk.base.MonitorAgent
import sdk.base.MonitorStartConfig
import sdk.base.MonitorUtils
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object MonitorManager {

    const val TAG = "MonitorManager"

    /**
     * Makes initialize run once. It is set only after the monitor has started, so a call that
     * throws part way leaves it false and can be retried.
     */
    private var initialized = false
    /**
     * Assigned in initialize and read by startMonitor for the channel. Reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var sdkConfig: SdkConfig
    private const val DOMAIN_SWITCH_KEY = "monitor_domain_switch"

    /**
     * True selects the gpm-mon hosts and false the default mon hosts. Every URL getter reads it at
     * call time.
     */
    private var useGpmDomain = true

    private fun getSettingsUrl(): String {
        return if (useGpmDomain) {
            "https://gpm-mon.domestic.example/monitor/appmonitor/v2/settings"
        } else {
            "https://mon.domestic.example/monitor/appmonitor/v2/settings"
        }
    }

    private fun getCollectUrl(): String {
        return if (useGpmDomain) {
            "https://gpm-mon.domestic.example/monitor/collect/"
        } else {
            "https://mon.domestic.example/monitor/collect/"
        }
    }

    private fun getVaHost(): String {
        return if (useGpmDomain) {
            "https://gpm-mon-va.oversea.example"
        } else {
            "https://mon.intl.example"
        }
    }

    private fun getSgHost(): String {
        return if (useGpmDomain) {
            "https://gpm-mon-sg.oversea.example"
        } else {
            "https://mon.oversea.example"
        }
    }

    private fun getSettingsUrlForRegion(): String {
        return if (I18nUtils.isAmerica()) {
            "${getVaHost()}/monitor/appmonitor/v2/settings"
        } else {
            "${getSgHost()}/monitor/appmonitor/v2/settings"
        }
    }

    private fun getCollectUrlForRegion(): String {
        return if (I18nUtils.isAmerica()) {
            "${getVaHost()}/monitor/collect/"
        } else {
            "${getSgHost()}/monitor/collect/"
        }
    }

    private fun getExceptionUrlForRegion(): String {
        return if (I18nUtils.isAmerica()) {
            "${getVaHost()}/monitor/collect/c/exception"
        } else {
            "${getSgHost()}/monitor/collect/c/exception"
        }
    }

    fun initialize(context: Context, enabled: Boolean, sdkConfig: SdkConfig) {
        if (initialized) return
        this.sdkConfig = sdkConfig
        
        val addition = JSONObject()
        try {
            addition.put("git_sha", "d8a3d3a450")
            addition.put("git_branch", "HEAD")
            addition.put("sdkVersion", "2.11.0-dev1")
            // If any put throws, the puts after it are skipped, but startup continues with the
            // fields already added.
            addition.put("gm_patch_version", GameSdkConfig.getGMPatchVersion())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        
        // The settings decide between the dedicated and the default monitor domains
        val settings = AppSettingsManager.getInstance(context).load()
        // A missing key defaults to true, which means the gpm-mon hosts.
        useGpmDomain = settings.getAppSettings().optBoolean(DOMAIN_SWITCH_KEY, true)
        // The listener can flip useGpmDomain later, but the configuration started below keeps the
        // URLs computed now.
        settings.registerMonitorListener(SettingsCallback)

        // The agent receives the context here, before start gets the built configuration.
        MonitorAgent.getInstance().init(context)
        // An updateVersionCode of 0 falls back to the app's own version code, while a value such
        // as 57 is passed through as 57.
        startMonitor(context, 
            if (sdkConfig.updateVersionCode == 0) AppVersionUtil.getVersionCode(context) else sdkConfig.updateVersionCode, 
            addition, 
            enabled)
        initialized = true
    }

    private fun startMonitor(context: Context, appVersionCode: Int, addition: JSONObject, enabled: Boolean) {
        val config = MonitorStartConfig.builder()
        config
            .aid(AppLog.getAppId())
            .httpService(MonitorHttpService())
            .deviceId(AppLog.getServerDeviceId())
            .appVersion(AppLog.getVersion(context))
            .updateVersionCode(appVersionCode.toString())
            .blockDetect(true)
            .seriousBlockDetect(true)
            .reportDelay(2500L)
            .enableLogRecovery(true)
            .enableNetMonitor(true)
            .extraParams(addition)
            .dynamicParams(MonitorParamsProvider())
        
        // When enabled, the regional URLs are used and an exception report URL is also set.
        // Otherwise the domestic settings and collect URLs are used and no exception URL is set.
        if (enabled) {
            config.settingsUrls(listOf(getSettingsUrlForRegion()))
            config.reportUrls(listOf(getCollectUrlForRegion()))
            config.exceptionReportUrls(listOf(getExceptionUrlForRegion()))
        } else {
            config.settingsUrls(listOf(getSettingsUrl()))
            config.reportUrls(listOf(getCollectUrl()))
        }
        config.channel(sdkConfig.channel)
        MonitorAgent.getInstance().start(config.build())
    }

    /**
     * Forwards to MonitorUtils without local logging, unlike reportCommonLog, which makes the same
     * call after logging.
     */
    fun reportEvent(category: String?, ext: JSONObject) {
        MonitorUtils.monitorCommonLog(category, ext)
    }

    fun reportSla(
        sendDuration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject
    ) {
        // Each report method logs its arguments locally first and then forwards them unchanged.
        logSla("monitorSLA", sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
        MonitorUtils.monitorSLA(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    fun reportApiError(
        sendDuration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        responseStatusCode: Int,
        extInfo: JSONObject?
    ) {
        logSla("monitorApiError", sendDuration, sendTime, sendUrl, sendIp, traceCode, responseStatusCode, extInfo)
        MonitorUtils.monitorApiError(sendDuration, sendTime, sendUrl, sendIp, traceCode, responseStatusCode, extInfo)
    }

    fun reportTimer(serviceName: String?, metricName: String?, timerValue: Float) {
        // logDirect has one shared parameter list, so callers pass null, 0f or 0 for the slots
        // their metric does not use.
        logDirect("monitorDirectOnTimer", serviceName, metricName, null, timerValue, null, 0, null, null)
        MonitorUtils.monitorDirectOnTimer(serviceName, metricName, timerValue)
    }

    fun reportCommonLog(logType: String?, logDetail: JSONObject?) {
        logDirect("monitorCommonLog", logType, null, null, 0f, null, 0, null, logDetail)
        MonitorUtils.monitorCommonLog(logType, logDetail)
    }

    fun reportStatusRate(serviceName: String?, status: Int, extraInfo: JSONObject?) {
        logDirect("monitorStatusRate", null, serviceName, null, 0f, null, status, null, extraInfo)
        MonitorUtils.monitorStatusRate(serviceName, status, extraInfo)
    }

    fun reportDuration(serviceName: String?, durationJSONObject: JSONObject?, logExtraJSONObject: JSONObject?) {
        logDirect("monitorDuration", null, serviceName, null, 0f, null, 0, durationJSONObject, logExtraJSONObject)
        DurationMonitor.monitorDuration(serviceName, durationJSONObject, logExtraJSONObject)
    }

    fun reportStatusAndDuration(serviceName: String?, status: Int, duration: JSONObject, logExtra: JSONObject) {
        logDirect("monitorStatusAndDuration", null, serviceName, null, 0f, null, status, duration, logExtra)
        DurationMonitor.monitorStatusAndDuration(serviceName, status, duration, logExtra)
    }

    /**
     * Like reportEvent, this path skips local logging.
     */
    fun reportLog(serviceName: String?, log: JSONObject?, categoryJson: JSONObject?, metricJson: JSONObject?) {
        MonitorUtils.monitorEvent(serviceName, log, categoryJson, metricJson)
    }

    private fun logSla(method: String, sendDuration: Long?, sendTime: Long?, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int?, extJson: JSONObject?) {
        Logger.i(TAG, "method=$method,sendDuratio=$sendDuration,sendTime=$sendTime,sendUrl=$sendUrl,sendIp=$sendIp,traceCode=$traceCode,status=$status,extJson=$extJson")
    }

    private fun logDirect(method: String, type: String?, key: String?, value0: String?, value: Float?, traceCode: String?, status: Int?, duration: JSONObject?, logJson: JSONObject?) {
        Logger.i(TAG, "method=$method,type=$type,key=$key,value0=$value0,value=$value,traceCode=$traceCode,status=$status,duration=$duration,logJson=$logJson")
    }

    /**
     * Supplies values read for each report: a uid parsed from the SDK unique id, the network
     * common parameters and the applog session key.
     */
    private class MonitorParamsProvider : DynamicParams {
        override fun getUid(): Long {
            return try {
                // A unique id that does not parse as a Long, such as "abc", is logged and reported
                // as 0.
                GameSdkConfig.getUniqueId().toLong()
            } catch (e: NumberFormatException) {
                Timber.e("monitor get uid error: ${e.message}")
                0L
            }
        }

        override fun getCommonParams(): Map<String, String> {
            // LinkedHashMap keeps the order in which NetUtil inserts the parameters.
            val commonParams = LinkedHashMap<String, String>()
            NetUtil.putCommonParams(commonParams, true)
            return commonParams
        }

        override fun getSessionKey(): String {
            return AppLog.getSessionKey()
        }
    }

    /**
     * A function object registered as the settings listener, so incoming settings can switch the
     * host family.
     */
    private object SettingsCallback : (SettingsData?) -> Unit {
        override fun invoke(data: SettingsData?) {
            onSettingsData(data)
        }
        fun onSettingsData(data: SettingsData?) {
            // Null data or null appSettings leave the current choice unchanged. Settings present
            // without the key reset it to true.
            if (data?.appSettings != null) {
                useGpmDomain = data.appSettings.optBoolean(DOMAIN_SWITCH_KEY, true)
            }
        }
    }
}
