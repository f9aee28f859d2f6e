package com.bytedance.ttgame.rocketapi.minors;

/** The answer of a minors call: whether the user's play is limited. */
public interface IMinorsCallback {
    void onSuccess(boolean limited);

    /**
     * A failure carries no limited flag, so it does not mean unlimited.
     */
    void onFailed(int code, String message);
}
