/*
 * Routes WebView navigation through a bridge service and reports page starts to a listener. A URL
 * the bridge service accepts is handed to it and not loaded. Any other URL falls back to the
 * parent client's handling.
 */
package sdk.main;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.bytedance.ttgame.module.bridge.base.BridgeService;

import sdk.base.ProtocolWebViewClient;

public class BridgeWebViewClient extends ProtocolWebViewClient {
    /**
     * Optional; while it is null, page-start events reach only the superclass.
     */
    private WebEventListener pageListener;

    public void setPageListener(WebEventListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageListener != null) {
            pageListener.onPageStarted(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading a bridge URL; the bridge service receives
        // the view along with the URL.
        if (BridgeService.INSTANCE.canHandleUrl(url)) {
            BridgeService.INSTANCE.delegateMessage(view, url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

}
