/*
 * Abstract contract for a synchronous gallery bridge method: implementations get the calling
 * context and the full parameter object and must return a non-null result.
 */
package sdk.main;

import sdk.base.BridgeContext;
import sdk.base.BridgeContextParam;
import sdk.base.BridgeMethodInfo;
import sdk.base.BridgeParam;
import sdk.base.BridgeResult;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class GalleryBridge {
    @NotNull
    @BridgeMethodInfo(value = "gallery", sync = "SYNC", privilege = "public")
    public abstract BridgeResult gallery(@BridgeContextParam BridgeContext context, @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject params);
}
