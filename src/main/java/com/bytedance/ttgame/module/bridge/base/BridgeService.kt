/*
 * Sets up the JS bridge and keeps a domain whitelist for it. init configures the bridge manager,
 * registers modules from two registries, then starts an asynchronous whitelist fetch. A fetched
 * list goes into WhiteListManager in memory and is persisted through PrivacyFlagStore;
 * hasWhiteList checks those two places in that order. Fetch failures are logged and, outside init,
 * reported as a white_list_fail monitor event, while URL checks and message dispatch are passed to
 * BridgeDispatcher.
 */
package com.bytedance.ttgame.module.bridge.base

import android.webkit.WebView
import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.bridge.model.WhiteListInfo
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import sdk.base.PrivacyFlagStore
import sdk.base.MonitorUtils
import sdk.base.ResponseCallback
import sdk.base.HttpResponse
import sdk.base.BridgeConfig
import sdk.base.JsBridgeManager
import sdk.base.BridgeDispatcher
import org.json.JSONObject
import sdk.main.BridgeModuleRegistry
import sdk.main.ModuleRegistry
import sdk.main.ResultJson
import sdk.main.WhiteListApi
import sdk.main.WhiteListManager

/**
 * JsBridge 服务，bridge 机制初始化
 */
object BridgeService {

    /**
     * A list loaded in memory counts first; otherwise a persisted entry under WHITE_LIST_KEY is
     * enough, so a list saved by an earlier successful fetch counts before the current fetch
     * completes.
     */
    fun hasWhiteList(): Boolean {
        if (WhiteListManager.whiteList != null ){
            return true
        }
        val service: IMainInternalService = ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)!!
        return PrivacyFlagStore.read(WhiteListManager.WHITE_LIST_KEY, service.appContext) != null
    }

    var bsdkUserInfo: BsdkUserInfoContext? = null

    fun isSafeDomain(url: String?) = WhiteListManager.isSafeDomain(url)

    /**
     * Passes isInit true to the fetch, so a failed fetch at startup is only logged and never
     * reaches monitoring.
     */
    fun init() {
        val options = BridgeConfig.Builder()
                .setCompatMode(false)
                .setCheckInvalidBridge(true)
                .build()
        JsBridgeManager.INSTANCE.setConfig(options)

        // An exception is printed and swallowed so the whitelist fetch still runs; if the first
        // registry throws, the second is skipped.
        try {
            // init module
            BridgeModuleRegistry.getInstance().registerModules()
            ModuleRegistry.getInstance().registerModules()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        getWhiteList(true)
    }

    /**
     * The request is only enqueued here, so WhiteListManager.whiteList keeps its old value until a
     * successful response carrying data arrives.
     */
    fun getWhiteList(isInit: Boolean) {
        val retrofitService = ModuleManager.getService<IRetrofitService>(IRetrofitService::class.java)!!
        val bridgeApiRequestService =  retrofitService.createNewRetrofit(
                ChannelConstants.GSDK_SERVER_URL).create(WhiteListApi::class.java)
        val path = "/gsdk/web/whitelist"
        val call = bridgeApiRequestService.fetchWhiteList(true, path)
        WebViewService.logUtil?.info("getWhiteList" , "execute getWhitelist")
        call.enqueue(object: ResponseCallback<WhiteListInfo?> {
            override fun onResponse(call: Call<WhiteListInfo?>?, response: HttpResponse<WhiteListInfo?>?) {
                if (response!!.isSuccessful()) {
                    response.body()?.let { whiteList ->
                        if (whiteList.data == null) {
                            // Returns from onResponse, leaving both the in-memory and the stored
                            // list as they were.
                            return
                        }
                        try {
                            // Memory is updated before the save, so if saving throws, the new list
                            // is still in memory.
                            WhiteListManager.whiteList = whiteList.data!!.whiteList as MutableList<String?>?

                            val sb = StringBuilder()
                            // Each entry gets a trailing semicolon, e.g. [a, b] logs as a;b; .
                            for (i in 0 until WhiteListManager.whiteList.size) {
                                sb.append(WhiteListManager.whiteList[i]).append(";")
                            }

                            WebViewService.logUtil?.debug("getWhiteList" ,"Whitelist is ${sb}")

                            val service: IMainInternalService = ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)!!
                            PrivacyFlagStore.save(WhiteListManager.WHITE_LIST_KEY, whiteList.data!!.whiteList, service.appContext)
                        }catch (e : Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    WebViewService.logUtil?.error("getWhiteList" ,"respones: ${response.body()}")
                    // Reports only for fetches started outside init and only when the error
                    // response has a body; its code fills both the status JSON and the status
                    // field.
                    if (!isInit) {
                        try {
                            response.body()?.let {
                                whiteBridgeMonitor(it.code, it.message, it.code, call?.request()?.url)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<WhiteListInfo?>?, error: Throwable?) {
                WebViewService.logUtil?.error("getWhiteList" ,"exception: ${error!!.localizedMessage}")
                if (!isInit) {
                    // Transport failures use a fixed code and status of 1.
                    whiteBridgeMonitor(1, error?.message, 1, call?.request()?.url)
                }
            }

        })
    }

    /**
     * Sends the same event to two monitor sinks, with msg, status and url in the extra JSON;
     * exceptions are printed and swallowed so they do not escape the network callback.
     */
    private fun whiteBridgeMonitor(code: Int, message: String?, status: Int, url: String?) {
        val eventName = "white_list_fail"
        try {
            val extra  = JSONObject()
            extra.put("msg", message);
            extra.put("status", status);
            extra.put("url", url);
            MonitorUtils.monitorEvent(eventName, ResultJson.statusJson(code), ResultJson.emptyJson(), ResultJson.extraJson(extra))
            SdkMonitorManager.monitorEvent(eventName, ResultJson.statusJson(code), ResultJson.emptyJson(), ResultJson.extraJson(extra))
        }catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null URL returns false without asking the dispatcher.
     */
    fun canHandleUrl(url: String?) : Boolean {
        if (url != null) {
            return BridgeDispatcher.INSTANCE.canHandle(url)
        }
        return false
    }

    fun delegateMessage(webView: WebView, url: String) : Boolean {
        return BridgeDispatcher.INSTANCE.dispatch(webView, url)
    }
}
