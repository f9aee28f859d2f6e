/*
 * Title bridge that answers through the context callback instead of a return value. A null context
 * is ignored and a failed privilege check yields a no-privilege result. Otherwise the
 * TitleCallback is notified and success is sent, or an error is sent when no callback was set.
 */
package sdk.main;

import sdk.base.BridgeContext;
import sdk.base.BridgeResult;

import org.json.JSONObject;

public abstract class DefaultTitleBridge extends BaseTitleBridge{
    @Override
    public void setTitle(BridgeContext context, String title) {
        if (context == null) {
            return;
        }
        boolean hasPrivilege = WebViewSafetyChecker.INSTANCE.checkPrivilege(context);
        if (!hasPrivilege) {
            context.callback(BridgeResult.Companion.createNoPrivilegeResult());
            return;
        }
        if (titleCallback != null) {
            titleCallback.onTitleChanged(title);
            context.callback(BridgeResult.Companion.createSuccessResult(new JSONObject(), ParamKeys.VALUE_SUCCESS));
        } else {
            context.callback(BridgeResult.Companion.createErrorResult("BrowserJsCallback is null", new JSONObject()));
        }
    }
}
