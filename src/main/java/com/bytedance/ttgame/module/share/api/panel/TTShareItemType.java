package com.bytedance.ttgame.module.share.api.panel;

/** The platforms a page can share to. */
public enum TTShareItemType {
    /**
     * ShareService turns the first underscore part of the name, lowercased, into the key it looks
     * for in package names.
     */
    WX, WX_TIMELINE, QQ, QZONE, DOUYIN, DOUYIN_IM, TOUTIAO, WEIBO, FACEBOOK, LINE, KAKAO, WHATSAPP, TWITTER,
    MESSENGER, TIKTOK, IMAGE_SHARE, SNAPCHAT, INSTAGRAM, FLIPCHAT
}
