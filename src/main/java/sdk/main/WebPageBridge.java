/*
 * Bridge that gives scripts page and view controls; each synchronous method checks privilege with
 * WebViewSafetyChecker.INSTANCE and then forwards to a WebPageHost. The host is held weakly, and a
 * private helper drops the action when the context is not an Activity, the host has been
 * collected, or the activity is finishing. close instead finishes the activity itself when the
 * host is gone. Apart from close and open, every method returns success with code 1 whether or not
 * the host acted.
 */
package sdk.main;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.webview.WebViewService;

import sdk.base.BridgeContext;
import sdk.base.BridgeContextParam;
import sdk.base.BridgeMethodInfo;
import sdk.base.BridgeParam;
import sdk.base.BridgeResult;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js-bridge between js and android
 */
public class WebPageBridge {
    /**
     * Weak so that the bridge does not keep the host alive; every get() may return null and each
     * helper checks it.
     */
    private WeakReference<WebPageHost> hostRef;

    public WebPageBridge(WebPageHost host) {
        this.hostRef = new WeakReference<>(host);
    }

    /**
     * 关闭当前页面
     */
    @NotNull
    @BridgeMethodInfo(value = "close", sync = "SYNC", privilege = "public")
    public BridgeResult close(@BridgeContextParam BridgeContext bridgeContext) {
        WebViewService.logUtil.info("close", "close");
        // Privilege is checked before the activity is touched, so a denied call never reaches the
        // host.
        boolean hasPrivilege = WebViewSafetyChecker.INSTANCE.checkPrivilege(bridgeContext);
        if (!hasPrivilege) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        // closePage returns false for both a null and a finishing activity, and both are reported
        // with the same "context is null" message.
        if (closePage(bridgeContext.getActivity())) {
            return BridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
        } else {
            return BridgeResult.Companion.createErrorResult("context is null", new JSONObject());
        }
    }

    /**
     * @param data     url    需要打开的URL
     *                 title  标题设置
     */
    @NotNull
    @BridgeMethodInfo(value = "open", sync = "SYNC", privilege = "protected")
    public BridgeResult open(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject data) {
        WebViewService.logUtil.info("open", String.valueOf(data));
        boolean hasPrivilege = WebViewSafetyChecker.INSTANCE.checkPrivilege(bridgeContext);
        if (!hasPrivilege) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        // openPage returns false when the context is not an Activity, the host is gone, the
        // activity is finishing or the host throws; each gives the same "open page fail" error.
        if (!openPage(data, bridgeContext.getActivity())) {
            return BridgeResult.Companion.createErrorResult("open page fail", new JSONObject());
        }
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethodInfo(value = "view.setNavBarVisible", sync = "SYNC", privilege = "protected")
    @NotNull
    public BridgeResult showNavBar(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject data) {
        WebViewService.logUtil.debug("showNavBar", String.valueOf(data));
        boolean hasPrivilege = WebViewSafetyChecker.INSTANCE.checkPrivilege(bridgeContext);
        if (!hasPrivilege) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        // data is only logged; the nav bar is shown whatever it contains, and the reply does not
        // say whether the host was reached.
        showNavBarInternal(bridgeContext.getActivity());
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethodInfo(value = "view.setNavBarInvisible", sync = "SYNC", privilege = "protected")
    @NotNull
    public BridgeResult hideNavBar(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject data) {
        WebViewService.logUtil.debug("hideNavBar", String.valueOf(data));
        boolean hasPrivilege = WebViewSafetyChecker.INSTANCE.checkPrivilege(bridgeContext);
        if (!hasPrivilege) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        // As with showNavBar, data is only logged and the reply is the same whether or not the
        // host hid the bar.
        hideNavBarInternal(bridgeContext.getActivity());
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethodInfo(value = "view.showEditor", sync = "SYNC", privilege = "protected")
    @NotNull
    public BridgeResult showEditor(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject data) {
        WebViewService.logUtil.debug("showEditor", String.valueOf(data));
        boolean hasPrivilege = WebViewSafetyChecker.INSTANCE.checkPrivilege(bridgeContext);
        if (!hasPrivilege) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        // Only the url field is forwarded to the editor; a missing url reaches the host as an
        // empty string through optString.
        openEditor(bridgeContext.getActivity(), data);
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }


    @BridgeMethodInfo(value = "view.enableTitleBar", sync = "SYNC", privilege = "protected")
    @NotNull
    public BridgeResult enableTitleBar(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject data) {
        WebViewService.logUtil.debug("enableTitleBar", String.valueOf(data));
        boolean hasPrivilege = WebViewSafetyChecker.INSTANCE.checkPrivilege(bridgeContext);
        if (!hasPrivilege) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        // A missing enable flag defaults to true, so an empty object turns the title bar on and
        // only an explicit false turns it off.
        applyTitleBar(bridgeContext.getActivity(), data);
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethodInfo(value = "view.enableNavBar", sync = "SYNC", privilege = "protected")
    @NotNull
    public BridgeResult enableNavBar(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject data) {
        WebViewService.logUtil.debug("enableNavBar", String.valueOf(data));
        boolean hasPrivilege = WebViewSafetyChecker.INSTANCE.checkPrivilege(bridgeContext);
        if (!hasPrivilege) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        // Same defaulting as enableTitleBar: {"enable":false} disables the nav bar, and anything
        // without an enable flag enables it.
        applyNavBar(bridgeContext.getActivity(), data);
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethodInfo(value = "view.setOrientation", sync = "SYNC", privilege = "protected")
    @NotNull
    public BridgeResult setOrientation(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject data) {
        WebViewService.logUtil.info("setOrientation", String.valueOf(data));
        boolean hasPrivilege = WebViewSafetyChecker.INSTANCE.checkPrivilege(bridgeContext);
        if (!hasPrivilege) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        // The orientation string is passed as is, with an empty string when the key is missing;
        // the host decides what each value means.
        applyOrientation(bridgeContext.getActivity(), data);
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethodInfo(value = "view.openByOutBrowser", sync = "SYNC", privilege = "protected")
    @NotNull
    public BridgeResult openUrlByOutBrowser(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = ParamKeys.KEY_ALL_PARAMS) JSONObject data) {
        WebViewService.logUtil.info("openUrlByOutBrowser", String.valueOf(data));
        boolean hasPrivilege = WebViewSafetyChecker.INSTANCE.checkPrivilege(bridgeContext);
        if (!hasPrivilege) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        // The url goes to host.loadUrl; how it is then opened is left to the host.
        openUrl(bridgeContext.getActivity(), data);
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    /**
     * Each helper below uses one guard: cast the context to Activity (null otherwise), read the
     * host once, and act only if the host is still present and the activity is not finishing.
     */
    private void applyOrientation(Context context, JSONObject data) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        WebPageHost host = hostRef.get();
        if (host != null && !activity.isFinishing()) {
            host.setOrientation(data.optString("orientation", ""));
        }
    }

    private void openUrl(Context context, JSONObject data) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        WebPageHost host = hostRef.get();
        if (host != null && !activity.isFinishing()) {
            host.loadUrl(data.optString("url"));
        }
    }

    private void applyTitleBar(Context context, JSONObject data) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }

        WebPageHost host = hostRef.get();
        if (host != null && !activity.isFinishing()) {
            host.setTitleBarEnabled(data.optBoolean("enable", true));
        }
    }

    private void applyNavBar(Context context, JSONObject data) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }

        WebPageHost host = hostRef.get();
        if (host != null && !activity.isFinishing()) {
            host.setNavBarEnabled(data.optBoolean("enable", true));
        }
    }

    /**
     * Prefers host.goBack and finishes the activity only when the host has been collected; true is
     * returned whatever goBack returns.
     */
    private boolean closePage(Activity activity) {
        if (activity == null) {
            return false;
        }
        WebPageHost host = hostRef.get();
        if (!activity.isFinishing()) {
            if (host != null) {
                host.goBack();
            } else {
                activity.finish();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the other helpers it reports an outcome and catches any exception, so only a
     * completed host.openPage call returns true. A missing url or title reaches the host as an
     * empty string.
     */
    private boolean openPage(JSONObject data, Context context) {
        try {
            Activity activity = context instanceof Activity ? (Activity) context : null;
            if (activity == null) {
                return false;
            }

            WebPageHost host = hostRef.get();
            if (host != null && !activity.isFinishing()) {
                host.openPage(data.optString("url"), data.optString("title"));
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Called by showNavBar; no data is needed, since the host only gets a show request.
     */
    private void showNavBarInternal(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }

        WebPageHost host = hostRef.get();
        if (host != null && !activity.isFinishing()) {
            host.showNavBar();
        }
    }

    private void hideNavBarInternal(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }

        WebPageHost host = hostRef.get();
        if (host != null && !activity.isFinishing()) {
            host.hideNavBar();
        }
    }

    private void openEditor(Context context, JSONObject data) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }

        WebPageHost host = hostRef.get();
        if (host != null && !activity.isFinishing()) {
            host.openEditor(data.optString("url"));
        }
    }
}
