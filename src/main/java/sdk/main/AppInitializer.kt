package sdk.main

import android.content.Context
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.ss.android.common.applog.AppLog
import sdk.base.AppVersionUtil
import sdk.base.ChannelResolver

/**
 * Starts the event log (AppLog) for the SDK: its session, with SdkCoreData as the session hook,
 * once the modules are loaded; the device registration at init; and delivers the init success
 * once a device id exists.
 */
object AppInitializer {
    private var appContext: Context? = null

    fun attachContext(context: Context?) {
        appContext = context
    }

    /**
     * Throws IllegalStateException when the app's package info cannot be read.
     */
    fun onModulesLoaded(context: Context) {
        val config = SdkCoreData.getInstance().config
        AppLog.addSessionHook(SdkCoreData.getInstance())
        AppLog.init(context, config.appId, ChannelResolver.getChannel(context, config),
            AppVersionUtil.getVersionName(context), AppVersionUtil.getVersionCode(context))
    }

    /** Registers the device with the server, off the main thread; GsdkInitManager watches for the id. */
    fun init(context: Context, callback: ICallback<InitResponse>) {
        // Returns before the device id exists; the id is handed on later through dispatch.
        AppLog.registerDevice()
    }

    fun dispatch(deviceId: String, callback: ICallback<InitResponse>) {
        val resp = InitResponse()
        // Code 0 means success; message is empty rather than null.
        resp.code = 0
        resp.message = ""
        resp.deviceId = deviceId
        callback.onSuccess(resp)
    }
}
