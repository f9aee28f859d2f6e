/*
 * Supplies common parameters for crash reports: the user id parsed from the SDK unique id, the
 * registered device id, network common parameters and the applog session of the main internal
 * service. Patch and plugin info are reported as null.
 */
package sdk.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.ss.android.common.applog.NetUtil
import sdk.base.CrashCommonParams
import sdk.base.DeviceRegisterManager
import timber.log.Timber

class NpthParamsProvider : CrashCommonParams {

    override fun getPatchInfo(): List<String>? = null

    override fun getPluginInfo(): Map<String, Int>? = null

    override fun getUserId(): Long {
        return try {
            GameSdkConfig.getUniqueId().toLong()
        } catch (e: NumberFormatException) {
            Timber.e("npth get uid error: ${e.message}")
            // A non-numeric unique id, such as "abc", is reported as user 0 after logging the
            // error.
            0L
        }
    }

    override fun getDeviceId(): String = DeviceRegisterManager.getDeviceId()

    override fun getCommonParams(): Map<String, Any> {
        val commonParams = HashMap<String, String>()
        NetUtil.putCommonParams(commonParams, true)
        // NetUtil fills a String map, which is copied into a Map<String, Any> to match the
        // interface's return type.
        return HashMap<String, Any>(commonParams)
    }

    override fun getSessionId(): String {
        // The !! throws NullPointerException if ModuleManager returns no IMainInternalService.
        return ModuleManager.getService(IMainInternalService::class.java)!!.applogSession
    }
}
