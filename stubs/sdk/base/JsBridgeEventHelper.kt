// Stand-in for the JS-bridge library's event sender (not served): pushes a named event with data to a page.
package sdk.base

import android.webkit.WebView
import org.json.JSONObject

object JsBridgeEventHelper {
    /** False when there is no page to send to. */
    fun sendEvent(event: String, params: JSONObject, webView: WebView?): Boolean {
        BridgeDispatcher.send(webView, BridgeDispatcher.eventMessage(event, params))
        return webView != null
    }
}
