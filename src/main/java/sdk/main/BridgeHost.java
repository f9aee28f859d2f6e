package sdk.main;

import sdk.base.BridgeContext;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * WebViewSafetyChecker.INSTANCE implements this and is the default host for the bridge modules.
 */
public interface BridgeHost {
    /**
     * invoke java api from js context
     */
    boolean dispatchCall(BridgeContext context, String method, JSONObject params);

    /**
     * get implement instance
     */
    @Nullable
    <T> T resolveTarget(BridgeContext context);

    /**
     * whether current js context have invoke privilege
     */
    boolean checkPrivilege(BridgeContext context);
}
