// Stand-in for the JS-bridge library's dispatcher (not served): runs a page's bridge call and answers the page.
package sdk.base;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sdk.main.WebViewSafetyChecker;

/**
 * Bridge URL, as a page loads it (location.href or an iframe's src):
 * <pre>jsbridge://dispatch_message/?method=NAME&amp;params=URL_ENCODED_JSON_OBJECT&amp;callback_id=ID</pre>
 * params and callback_id may be left out (no callback_id: no answer). The method is the @BridgeMethodInfo value of a
 * registered module's method (the page's own modules first). The answer is run in the page through
 * WebView.evaluateJavascript as {@code window.JSBridge&&window.JSBridge._handleMessageFromApp(MSG);} with MSG
 * {"__msg_type":"callback","__callback_id":ID,"__params":{"code":C,"msg":M,"data":{..}}}, C being 1 success,
 * 0 error, -1 no privilege, -2 failed, -3 fatal (the method threw). An event (JsBridgeEventHelper) is
 * {"__msg_type":"event","__event_id":NAME,"__params":{..}}. A SYNC method's returned BridgeResult is its answer; an
 * ASYNC one answers through BridgeContext.callback. A "protected" or "private" method is refused with the
 * no-privilege result when the page's URL is not on the whitelist.
 */
public class BridgeDispatcher {
    public static final BridgeDispatcher INSTANCE = new BridgeDispatcher();
    public static final String SCHEME = "jsbridge";
    public static final String HOST = "dispatch_message";
    public static final String ALL_PARAMS = "__all_params__";

    public boolean canHandle(String url) {
        Uri uri = Uri.parse(url);
        return SCHEME.equals(uri.getScheme()) && HOST.equals(uri.getHost());
    }

    public boolean dispatch(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        String method = uri.getQueryParameter("method");
        WebViewBridgeContext context = new WebViewBridgeContext(webView, uri.getQueryParameter("callback_id"));
        JSONObject params;
        try {
            String text = uri.getQueryParameter("params");
            params = TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            context.callback(BridgeResult.Companion.createErrorResult("bad params: " + e.getMessage(), new JSONObject()));
            return false;
        }
        for (Object module : BridgeModuleManager.INSTANCE.modulesFor(webView)) {
            for (Method m : module.getClass().getMethods()) {
                Method declared = annotated(module.getClass(), m);
                if (declared != null && declared.getAnnotation(BridgeMethodInfo.class).value().equals(method)) {
                    invoke(module, m, declared, context, params);
                    return true;
                }
            }
        }
        if (JsBridgeManager.INSTANCE.getConfig().checkInvalidBridge) {
            context.callback(BridgeResult.Companion.createErrorResult("no such method: " + method, new JSONObject()));
        }
        return false;
    }

    /** The declaration carrying the annotation: the method itself or the one it overrides (annotations aren't inherited). */
    private static Method annotated(Class<?> type, Method m) {
        if (m.isAnnotationPresent(BridgeMethodInfo.class)) {
            return m;
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method d = c.getDeclaredMethod(m.getName(), m.getParameterTypes());
                if (d.isAnnotationPresent(BridgeMethodInfo.class)) {
                    return d;
                }
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    private static void invoke(Object module, Method m, Method declared, WebViewBridgeContext context, JSONObject params) {
        BridgeMethodInfo info = declared.getAnnotation(BridgeMethodInfo.class);
        if (!"public".equals(info.privilege()) && !WebViewSafetyChecker.INSTANCE.checkPrivilege(context)) {
            context.callback(BridgeResult.Companion.createNoPrivilegeResult());
            return;
        }
        try {
            Class<?>[] types = m.getParameterTypes();
            Annotation[][] annotations = declared.getParameterAnnotations();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = argument(types[i], annotations[i], context, params);
            }
            m.setAccessible(true);
            Object result = m.invoke(module, args);
            if ("SYNC".equals(info.sync()) && result instanceof BridgeResult) {
                context.callback((BridgeResult) result);
            }
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            context.callback(BridgeResult.Companion.createFatalResult(String.valueOf(cause), new JSONObject()));
        }
    }

    private static Object argument(Class<?> type, Annotation[] annotations, BridgeContext context, JSONObject params) {
        for (Annotation a : annotations) {
            if (a instanceof BridgeContextParam) {
                return context;
            }
            if (a instanceof BridgeParam) {
                String key = ((BridgeParam) a).value();
                if (ALL_PARAMS.equals(key)) {
                    return params;
                }
                return type == int.class ? params.optInt(key) : type == String.class ? params.optString(key, null) : params.opt(key);
            }
        }
        return null;
    }

    public static JSONObject callbackMessage(String callbackId, BridgeResult result) {
        return message("callback", "__callback_id", callbackId, result.toJson());
    }

    public static JSONObject eventMessage(String event, JSONObject params) {
        return message("event", "__event_id", event, params);
    }

    private static JSONObject message(String type, String idKey, String id, JSONObject params) {
        JSONObject message = new JSONObject();
        try {
            message.put("__msg_type", type).put(idKey, id).put("__params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /** Runs the message in the page, on the main thread. */
    public static void send(final WebView webView, JSONObject message) {
        if (webView == null) {
            return;
        }
        final String js = "window.JSBridge&&window.JSBridge._handleMessageFromApp(" + message + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
        }
    }
}
