package sdk.main;

import sdk.base.BridgeContext;
import sdk.base.BridgeContextParam;
import sdk.base.BridgeMethod;

/**
 * Page visibility lifecycle callbacks for the WebView bridge.
 */
public class PageVisibilityCallbacks {

    /**
     * Registered so pages can call these names; each handler does nothing and sends no reply.
     */
    @BridgeMethod(value = "onPageVisible")
    public void onPageVisible(@BridgeContextParam BridgeContext webViewBridge) {
    }

    @BridgeMethod(value = "onPageInvisible")
    public void onPageInvisible(@BridgeContextParam BridgeContext webViewBridge) {
    }

    @BridgeMethod(value = "onPageStateChange")
    public void onPageStateChange(@BridgeContextParam BridgeContext webViewBridge) {
    }
}
