// Stand-in for the JS-bridge library's call context (not served): the page's Activity and the way to answer it.
package sdk.base;

import android.app.Activity;

public interface BridgeContext {
    Activity getActivity();

    void callback(BridgeResult result);
}
