/*
 * Bridge module that lets a page write text to the system clipboard through a synchronous
 * setClipboardData call. It asks its BridgeHost for privilege first, then writes through the
 * context's activity, and replies with a success result whose code is 1 if text was copied and 0
 * otherwise.
 */
package sdk.main;

import android.app.Activity;

import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;

import sdk.base.BridgeContext;
import sdk.base.BridgeContextParam;
import sdk.base.BridgeMethodInfo;
import sdk.base.BridgeParam;
import sdk.base.BridgeResult;
import sdk.base.TextUtil;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安卓端JS桥
 */
public class ClipboardBridgeModule extends BaseBridgeModule {
    private static final String TAG = ClipboardBridgeModule.class.getSimpleName();

    protected ClipboardBridgeModule(@NotNull BridgeHost bridge) {
        super(bridge);
    }

    /**
     * With no arguments, WebViewSafetyChecker.INSTANCE serves as the BridgeHost for privilege
     * checks.
     */
    public ClipboardBridgeModule() {
        this(WebViewSafetyChecker.INSTANCE);
    }

    @BridgeMethodInfo(value = "setClipboardData", sync = "SYNC")
    
    @NotNull
    public BridgeResult setClipboardDataBridge(@BridgeContextParam BridgeContext context,
                                     @BridgeParam(value = "content") String content,
                                     @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject params) {
        WebViewService.logUtil.info("setClipboardDataBridge", "content: " + content);
        if (!bridge.checkPrivilege(context)) {
            return ResultFactory.createNoPrivilegeResult(ParamKeys.VALUE_NO_PRIVILEGE);
        }
        boolean result = false;
        JSONObject resultJson = new JSONObject();
        try {
            Activity activity = context.getActivity();
            // A null activity or empty content is not an error: the reply is still a success
            // result, with code 0.
            if (activity == null || TextUtil.isEmpty(content)) {
                result = false;
            } else {
                // If setText throws a RuntimeException, the catch below takes it before result
                // becomes true, so the reply carries code 0.
                ClipboardUtils.INSTANCE.setText(activity, "", content);
                result = true;
            }
        } catch (RuntimeException e) {

        }

        try {
            resultJson.put(ParamKeys.KEY_CODE, result ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The status is success in every case, so callers must read the code field to learn
        // whether the copy happened.
        return BridgeResult.Companion.createSuccessResult(resultJson, ParamKeys.VALUE_SUCCESS);
    }
}
