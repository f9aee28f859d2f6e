package sdk.main;

import android.webkit.WebView;

/**
 * Callbacks for web page events. BridgeWebViewClient calls onPageStarted after its superclass has
 * handled the event.
 */
public interface WebEventListener {
    void onProgress(int progress);

    void onPageStarted(WebView webView,String url);
}
