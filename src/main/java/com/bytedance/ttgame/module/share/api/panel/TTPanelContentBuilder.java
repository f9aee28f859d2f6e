/*
 * Wraps a share model in a TTPanelContent. The constructor's activity is not kept, and without
 * withShareContent the panel's model is null.
 */
package com.bytedance.ttgame.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

public class TTPanelContentBuilder {
    private TTShareModel shareContent;

    public TTPanelContentBuilder(Activity activity) {
    }

    public TTPanelContentBuilder withShareContent(TTShareModel shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    public TTPanelContent build() {
        return new TTPanelContent(shareContent);
    }
}
