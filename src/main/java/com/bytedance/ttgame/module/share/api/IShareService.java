package com.bytedance.ttgame.module.share.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;

/** Shares content to one platform, or through the share panel. */
public interface IShareService extends IService {

    /**
     * Under strategy "sys", the model's callback is never called.
     */
    void share(Activity activity, TTShareModel model);

    /**
     * Always opens the system share sheet for the panel's model.
     */
    void showPanel(Activity activity, TTPanelContent content);
}
