package com.bytedance.ttgame.module.share.api.panel;

import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

/** The share panel's content; made with {@link TTPanelContentBuilder}. */
public class TTPanelContent {
    public final TTShareModel shareContent;

    /**
     * Package-private, so code outside this package must use TTPanelContentBuilder.
     */
    TTPanelContent(TTShareModel shareContent) {
        this.shareContent = shareContent;
    }
}
