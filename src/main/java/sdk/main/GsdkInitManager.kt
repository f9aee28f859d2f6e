/*
 * Waits for one SDK initialization to finish by polling on a countdown timer until the analytics
 * agent reports a server device id. It then gives the caller's callback a success or a failure and
 * reports the outcome to monitoring. init checks the shared volatile flag, starts the timer and
 * sets the flag. onTick ends the wait with success once the id is non-empty, and onFinish reports
 * a network failure or a timeout. Both paths clear the flag and call reportInitResult.
 */
package sdk.main

import android.text.TextUtils
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.CountDownTimer
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import com.ss.android.common.applog.TeaAgent
import sdk.base.MonitorUtils
import org.json.JSONObject
import timber.log.Timber

class GsdkInitManager {
    companion object {
        /**
         * Public view of the volatile flag: true from the end of init until a successful tick or
         * the timer's finish clears it.
         */
        var isInitializing: Boolean
            get() = initializing
            set(v) {
                initializing = v
            }

        private const val initResultEvent = "init_result_status"
        private const val debugMonitorEvent = "game_debug_monitor"

        const val logTag = "gsdk_init"

        @Volatile
        private var initializing = false

        /**
         * Used as the total wait when the configured gsdkInitTimeout converts to 0. With 2000 ms
         * ticks, 30000 ms gives about 15 device-id checks.
         */
        const val timeoutMs: Long = 30000
        const val tickIntervalMs: Long = 2000

        fun init(
            sdkConfig: SdkConfig,
            callback: ICallback<InitResponse>?,
            directResult: Boolean
        ) {
            // A repeated call during a running wait fails at once with -901004 and starts no
            // second timer; the running timer still answers the first caller.
            if (isInitializing) {
                val resp = InitResponse()
                resp.code = -901004
                resp.message = if (isCnFlavor()) "正在初始化中，请勿重复初始化" else "Initializing, please do not repeat initialization"
                Timber.tag(logTag).e("初始化失败,请勿重复初始化")
                callback?.onFailed(resp)
                // reportInitResult with status=1 and error_code
                reportInitResult(1, resp.code)
                return
            }

            object : CountDownTimer(
                (if (sdkConfig.gsdkInitTimeout.toInt() == 0) timeoutMs else sdkConfig.gsdkInitTimeout).toLong(),
                tickIntervalMs
            ) {
                /**
                 * Reached only if no tick found a device id. An unavailable network gives -901003,
                 * otherwise -901002. The failure goes to the callback through buildResult with an
                 * empty device id.
                 */
                override fun onFinish() {
                    val initFailureResp = InitResponse()
                    if (!NetworkUtils.isNetworkAvailable()) {
                        initFailureResp.code = -901003
                        initFailureResp.message = if (isCnFlavor()) "请检查您的网络连接，然后重试" else "Please check your network connection, please try again"
                        Timber.tag(logTag).e("请检查您的网络连接，然后重试")
                    } else {
                        initFailureResp.code = -901002
                        initFailureResp.message = if (isCnFlavor()) "初始化失败，超时请重试" else "init timeout"
                        Timber.tag(logTag).e("初始化失败,定时检查停止")
                    }
                    reportInitResult(1, initFailureResp.code)
                    // The flag is cleared before onFailed runs, so a retry made from inside the
                    // callback is not rejected as a duplicate.
                    isInitializing = false
                    callback?.onFailed(buildResult(initFailureResp.code, "", initFailureResp.message))
                }

                override fun onTick(millisUntilFinished: Long) {
                    // TextUtils.isEmpty is true for both null and "", so either keeps the timer
                    // waiting for the next tick.
                    if (TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
                        return
                    }
                    Timber.tag(logTag).d("初始化已经成功,定时检查结束，返回初始化结果")
                    // When directResult is true, the callback gets code 0 and the id directly.
                    // Otherwise the id and callback go to AppInitializer.dispatch, and in that
                    // mode the callback must not be null.
                    if (directResult) {
                        callback?.onSuccess(buildResult(0, TeaAgent.getServerDeviceId(), ""))
                    } else {
                        val deviceId = TeaAgent.getServerDeviceId()
                        AppInitializer.dispatch(deviceId, callback!!)
                    }
                    // Cancelling stops further ticks, so onFinish cannot later report a timeout
                    // after this success.
                    this.cancel()
                    isInitializing = false
                    reportInitResult(0, 0)
                }
            }.start()
            Timber.tag(logTag).d("初始化检查，计时器开始")
            isInitializing = true
        }

        /**
         * Always returns a new response despite the nullable return type.
         */
        fun buildResult(code: Int, deviceId: String, message: String): InitResponse? {
            val resp = InitResponse()
            resp.code = code
            resp.deviceId = deviceId
            resp.message = message
            return resp
        }

        /**
         * The same status and error_code payload goes out as an event to two monitors and as a
         * common log to two more. Any Exception thrown here is swallowed, so reporting does not
         * interrupt the init result paths.
         */
        fun reportInitResult(status: Int, errorCode: Int) {
            // status=1 => failed, status=0 => success
            val json = JSONObject()
            try {
                json.put("status", status)
                json.put("error_code", errorCode)
                MonitorUtils.monitorEvent(initResultEvent, json, JSONObject(), JSONObject())
                SdkMonitorManager.monitorEvent(initResultEvent, json, JSONObject(), JSONObject())
                MonitorManager.reportCommonLog(debugMonitorEvent, json)
                SdkMonitorManager.monitorCommonLog(debugMonitorEvent, json)
            } catch (e: Exception) {
                // ignore
            }
        }
    }
}
