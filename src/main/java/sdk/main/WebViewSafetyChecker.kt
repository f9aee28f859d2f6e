/*
 * Acts as the bridge host for web views. A privilege check takes the URL of the context's web view
 * and passes only when WhiteListManager accepts its domain. Events are sent to that same web view
 * through JsBridgeEventHelper. A null context, a context that is not a WebViewBridgeContext, or
 * one without a web view yields no URL and no dispatch.
 */
package sdk.main

import android.text.TextUtils
import com.bytedance.ttgame.module.webview.WebViewService
import sdk.base.BridgeContext
import sdk.base.JsBridgeEventHelper
import sdk.base.WebViewBridgeContext
import org.json.JSONObject

object WebViewSafetyChecker : BridgeHost {

    override fun checkPrivilege(context: BridgeContext?): Boolean {
        val url = resolveTarget<String>(context)
        // A null or empty URL is logged as a failed identification and denied.
        if (!TextUtils.isEmpty(url)) {
            return WhiteListManager.isSafeDomain(url)
        } else {
            WebViewService.logUtil?.log("isSafeIdentification", "false")
            return false
        }
    }

    override fun <T> resolveTarget(context: BridgeContext?): T? {
        var url: T? = null
        if (context == null) {
            return url
        }
        if (context is WebViewBridgeContext) {
            val webView = context.getWebView()
            if (webView != null) {
                url = webView.getUrl() as? T
            }
        }
        return url
    }

    /**
     * Returns false whenever no web view can be reached; otherwise it returns the result of
     * JsBridgeEventHelper.sendEvent.
     */
    override fun dispatchCall(context: BridgeContext?, event: String, params: JSONObject): Boolean {
        if (context == null) {
            return false
        }
        if (context is WebViewBridgeContext) {
            val webView = context.getWebView()
            if (webView != null) {
                return JsBridgeEventHelper.sendEvent(event, params, webView)
            }
        }
        return false
    }
}
