// Stand-in for the JS-bridge library's WebView call context (not served): answers one call of one page.
package sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewBridgeContext implements BridgeContext {
    private final WeakReference<WebView> webViewRef;
    private final String callbackId;

    public WebViewBridgeContext(WebView webView, String callbackId) {
        this.webViewRef = new WeakReference<>(webView);
        this.callbackId = callbackId;
    }

    public WebView getWebView() {
        return webViewRef.get();
    }

    @Override
    public Activity getActivity() {
        WebView webView = getWebView();
        Context context = webView == null ? null : webView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Sends the result to the page's callback (no-op for a call without callback id). */
    @Override
    public void callback(BridgeResult result) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        BridgeDispatcher.send(getWebView(), BridgeDispatcher.callbackMessage(callbackId, result));
    }
}
