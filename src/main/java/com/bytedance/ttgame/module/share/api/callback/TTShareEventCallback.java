package com.bytedance.ttgame.module.share.api.callback;

import com.bytedance.ttgame.module.share.api.entity.TTShareResult;

/** Receives the outcome of a share. */
public interface TTShareEventCallback {

    /**
     * ShareService calls this right after startActivity returns, on the thread that called it.
     */
    void onShareResultEvent(TTShareResult result);

    /** Ignores the outcome; callers override what they need. */
    class EmptyShareEventCallBack implements TTShareEventCallback {
        @Override
        public void onShareResultEvent(TTShareResult result) {
        }
    }
}
