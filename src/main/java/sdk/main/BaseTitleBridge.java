/*
 * Abstract bridge with a script-callable setTitle method, plus a settable TitleCallback that
 * subclasses can notify when a page changes its title.
 */
package sdk.main;

import sdk.base.BridgeContext;
import sdk.base.BridgeContextParam;
import sdk.base.BridgeMethodInfo;
import sdk.base.BridgeParam;

public abstract class BaseTitleBridge {
    protected TitleCallback titleCallback;

    public void setTitleCallback(TitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }

    @BridgeMethodInfo(value = "setTitle")
    public abstract void setTitle(@BridgeContextParam BridgeContext context, @BridgeParam(value = "title") String title);

}
