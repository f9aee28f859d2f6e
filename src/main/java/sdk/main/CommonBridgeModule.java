/*
 * Bridge module that gives pages app and device information, event logging and A/B experiment
 * access. getAppInfo checks privilege with its BridgeHost, then fillCommonParams builds one flat
 * JSON object of OS, locale, device, channel, identity, token, SDK config, user and screen fields.
 * sendLogV3 hands an event name and a JSON params string to the app log through sendEvent. The two
 * experiment methods pass straight through to the IABTestService fetched from ModuleManager.
 */
package sdk.main;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.ss.android.common.lib.AppLogNewUtils;

import sdk.base.AppVersionUtil;
import sdk.base.BridgeContext;
import sdk.base.BridgeContextParam;
import sdk.base.BridgeMethodInfo;
import sdk.base.BridgeParam;
import sdk.base.BridgeResult;
import sdk.base.DeviceInfoUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonBridgeModule extends BaseBridgeModule {
    private static final String TAG = CommonBridgeModule.class.getSimpleName();

    protected CommonBridgeModule(@NotNull BridgeHost bridge) {
        super(bridge);
    }

    /**
     * default bridge instance
     */
    public CommonBridgeModule() {
        // With no arguments, WebViewSafetyChecker.INSTANCE serves as the BridgeHost.
        this(WebViewSafetyChecker.INSTANCE);
    }

    @BridgeMethodInfo(value = "getAppInfo", sync = "SYNC", privilege = "public")
    @NotNull
    public BridgeResult getAppInfo(@BridgeContextParam BridgeContext callbackContext) {
        // Whatever privilege value the annotation declares, the method calls checkPrivilege itself
        // and stops with a no-privilege result when it fails.
        if (!bridge.checkPrivilege(callbackContext)) {
            return ResultFactory.createNoPrivilegeResult(ParamKeys.VALUE_NO_PRIVILEGE);
        }
        JSONObject infoJson = new JSONObject();
        try {
            // Any exception raised while filling, a JSONException included, becomes an error
            // result instead of reaching the bridge.
            fillCommonParams(callbackContext, infoJson, bridge.checkPrivilege(callbackContext), callbackContext.getActivity());
            WebViewService.logUtil.info("getAppInfo", String.valueOf(infoJson));
            return ResultFactory.createSuccessWithData(infoJson);
        } catch (Exception e) {
            e.printStackTrace();
            return ResultFactory.createErrorResult("get app info error");
        }
    }

    @BridgeMethodInfo(value = "sendLogV3", sync = "SYNC")
    public BridgeResult sendLogV3(@BridgeContextParam BridgeContext callbackContext, @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject params) {
        WebViewService.logUtil.debug("sendLogV3", String.valueOf(params));
        JSONObject result = new JSONObject();
        try {
            // Code 1 means the event was logged or there were no params to send; code 0 means a
            // null activity, or a params string that failed to parse or log. A null params object
            // throws here and yields an error result.
            if (sendEvent(callbackContext.getActivity(), params)) {
                result.put(ParamKeys.KEY_CODE, 1);
            } else {
                result.put(ParamKeys.KEY_CODE, 0);
            }
        } catch (Exception e) {
            return BridgeResult.Companion.createErrorResult(ParamKeys.VALUE_ERROR, result);
        }
        return BridgeResult.Companion.createSuccessResult(result, ParamKeys.VALUE_SUCCESS);
    }

    @BridgeMethodInfo(value = "registerExperiments", sync = "SYNC")
    public BridgeResult registerExperiments(@BridgeParam(value = "key") String key,
                                 @BridgeParam(value = "owner") String owner,
                                 @BridgeParam(value = "desc") String desc,
                                 @BridgeParam(value = "defaultValue") Object defaultValue) {
        String value = "";
        // Only a String defaultValue is passed on; a number, boolean or null registers as an empty
        // string, so a defaultValue of 3 is lost.
        if (defaultValue instanceof String) {
            value = (String) defaultValue;
        }
        IABTestService abTestService = ModuleManager.INSTANCE.getService(IABTestService.class);
        // The order differs from this method's parameters: desc is passed before owner.
        abTestService.registerExperiment(key, desc, owner, value);
        return ResultFactory.createSuccessWithData(new JSONObject());

    }

    @BridgeMethodInfo(value = "getExperimentValue", sync = "SYNC")
    public BridgeResult getExperimentValue(@BridgeParam(value = "key") String key,
                                 @BridgeParam(value = "exposure") String exposure) {
        String value = ModuleManager.INSTANCE.getService(IABTestService.class).getExperimentValue(key);
        JSONObject result = new JSONObject();
        try {
            // org.json removes a key that is put with null, so an unknown experiment gives an
            // empty object rather than a result field.
            result.put("result", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ResultFactory.createSuccessWithData(result);
    }

    /**
     * Keys in the first try block are best effort: any exception there is swallowed and the keys
     * not yet written are left out. The puts after it let a JSONException reach the caller.
     */
    protected void fillCommonParams(BridgeContext callbackContext, JSONObject parent, boolean hasPrivilege, Context activity)
            throws JSONException {
        try {
            String version = android.os.Build.VERSION.RELEASE;
            // keep at most the first 10 characters
            if (version != null && version.length() > 10) {
                version = version.substring(0, 10);
            }
            // If RELEASE is null, the put removes os_version, so the key is absent.
            parent.put("os_version", version);
            // Language and country are joined with a hyphen, so en and US give en-US; an empty
            // country leaves a trailing hyphen, as in en-.
            parent.put("sdk_language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            parent.put("app_region", Locale.getDefault().getCountry());
            parent.put("device_type", android.os.Build.MODEL);
            // channel is only added when the context has an activity. Lookup order: the link
            // channel from AppLogContext; if that is empty, bsdk when there is no SDK config;
            // otherwise channel_data, or channel when channel_data is null.
            if (callbackContext != null) {
                if (callbackContext != null && callbackContext.getActivity() != null) {
                    String channel = AppLogContext.getInstance().getPangoLinkChannel(callbackContext.getActivity());
                    if (TextUtils.isEmpty(channel)) {
                        channel = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() == null ? "bsdk" :
                                (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel_data == null ?
                                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel : ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel_data);
                    }
                    parent.put("channel", channel);
                }
            }
        } catch (Exception e) {
        }
        parent.put("platform", "0");
        // install_id and iid carry the same install id, and open_id and openudid the same unique
        // id, so both key names stay filled.
        parent.put("install_id", DeviceInfoUtil.getInstallId());
        parent.put("req_id", String.valueOf(System.currentTimeMillis()));
        parent.put("open_id", GameSdkConfig.getUniqueId());
        parent.put("openudid", GameSdkConfig.getUniqueId());
        parent.put("version_name", AppVersionUtil.getVersionName(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()));
        parent.put("language", Locale.getDefault().getLanguage());
        parent.put("device_id", DeviceInfoUtil.getDeviceId());
        parent.put("iid", DeviceInfoUtil.getInstallId());
        parent.put("device_platform", "android");

        parent.put("access_token", GameSdkConfig.getAccessToken());
        if (FlavorUtilKt.isI18nFlavor()) {
            parent.put("gsdk_version", "2.11.0-dev1");
        } else {
            parent.put("gsdk_version", "2.11.0-dev1");
        }

        // channel_op and aid are only present when the SDK config exists.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            parent.put("channel_op", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
            parent.put("aid", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId);
        }
        // The user fields come from BridgeService and are left out when it holds no user info.
        BsdkUserInfoContext bsdkUserInfo = BridgeService.INSTANCE.getBsdkUserInfo();
        if (bsdkUserInfo != null) {

            parent.put("userid_b", bsdkUserInfo.getUserId());
            parent.put("user_type", bsdkUserInfo.getUserType());
        }
        // The cast truncates, so a height of 24.75 becomes 24; activity is the one getAppInfo took
        // from its context.
        int statusBarHeight = (int) ScreenUtils.getStatusBarHeight(activity);
        parent.put("status_bar_height", statusBarHeight);
        parent.put("is_concave_screen", ScreenUtils.isConcaveScreen(activity));
    }

    /**
     * Returns false only for a null context or a params string that fails to parse or log. A
     * missing or empty params string sends nothing and still returns true. If params arrives as a
     * nested JSON object, optString gives its text and new JSONObject parses it back.
     */
    private boolean sendEvent(Context context, JSONObject message) {
        if (context == null) {
            return false;
        }

        String event = message.optString("event");
        String params = message.optString("params");
        if (!TextUtils.isEmpty(params)) {
            try {
                AppLogNewUtils.onEventV3(event, new JSONObject(params));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
