package com.bytedance.ttgame.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

/** The share panel's content; made with {@link TTPanelContentBuilder}. */
public class TTPanelContent {
    public final Activity activity;
    public final TTShareModel shareContent;

    TTPanelContent(Activity activity, TTShareModel shareContent) {
        this.activity = activity;
        this.shareContent = shareContent;
    }
}
