/*
 * Holds one share request as public fields that the Builder fills and ShareService reads. The
 * Builder writes straight into a single model, and build returns that same instance. Setters
 * called after build therefore change the model already returned, and a second build returns the
 * same object.
 */
package com.bytedance.ttgame.module.share.api.entity;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

/** What to share, where, and whom to tell the outcome; made with {@link Builder}. */
public class TTShareModel {
    /**
     * Serves as the chooser's title and the intent's subject, and as the whole text under
     * onlyShareText.
     */
    public String title;
    public String text;
    public String linkUrl;
    public String thumbnailUrl;
    public String imageUrl;
    public String videoUrl;
    /** "sys" always uses the system share sheet; "sdk" prefers the platform's app. */
    public String shareStrategy;
    /**
     * Of the only* flags, ShareService checks image before video for media, and text before H5 for
     * the text.
     */
    public boolean onlyShareText;
    public boolean onlyShareH5;
    public boolean onlyShareImage;
    public boolean onlyShareVideo;
    /**
     * Its name, up to the first underscore, is matched against installed package names; null or
     * IMAGE_SHARE skips that match.
     */
    public TTShareItemType shareType;
    public TTShareEventCallback eventCallBack;

    public static class Builder {
        /**
         * Made once per builder, so every setter of one builder writes to this one model.
         */
        private final TTShareModel model = new TTShareModel();

        public Builder setTitle(String title) { model.title = title; return this; }

        public Builder setText(String text) { model.text = text; return this; }

        public Builder setLinkUrl(String url) { model.linkUrl = url; return this; }

        public Builder setThumbnailUrl(String url) { model.thumbnailUrl = url; return this; }

        public Builder setImageUrl(String url) { model.imageUrl = url; return this; }

        public Builder setVideoUrl(String url) { model.videoUrl = url; return this; }

        public Builder setShareStrategy(String strategy) { model.shareStrategy = strategy; return this; }

        public Builder setIsOnlyShareText(boolean only) { model.onlyShareText = only; return this; }

        public Builder setIsOnlyShareH5(boolean only) { model.onlyShareH5 = only; return this; }

        public Builder setIsOnlyShareImage(boolean only) { model.onlyShareImage = only; return this; }

        public Builder setIsOnlyShareVideo(boolean only) { model.onlyShareVideo = only; return this; }

        public Builder setShareType(TTShareItemType type) { model.shareType = type; return this; }

        public Builder setEventCallBack(TTShareEventCallback callback) { model.eventCallBack = callback; return this; }

        /**
         * Returns the builder's own instance, not a copy; nothing is checked, so unset fields stay
         * null or false.
         */
        public TTShareModel build() {
            return model;
        }
    }
}
