/*
 * Exposes three bridge methods, onPageVisible, onPageInvisible and onPageStateChange, each
 * receiving the bridge context. Their bodies are empty, so a page's call is accepted and has no
 * effect.
 */
package sdk.main;

import sdk.base.BridgeContext;
import sdk.base.BridgeContextParam;
import sdk.base.BridgeMethodInfo;

/**
 * Page visibility lifecycle callbacks for the WebView bridge.
 */
public class PageVisibilityCallbacks {

    @BridgeMethodInfo(value = "onPageVisible")
    public void onPageVisible(@BridgeContextParam BridgeContext webViewBridge) {
    }

    @BridgeMethodInfo(value = "onPageInvisible")
    public void onPageInvisible(@BridgeContextParam BridgeContext webViewBridge) {
    }

    @BridgeMethodInfo(value = "onPageStateChange")
    public void onPageStateChange(@BridgeContextParam BridgeContext webViewBridge) {
    }
}
