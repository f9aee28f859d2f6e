package com.bytedance.ttgame.module.share.api.entity;

/** Outcome of a share: {@link #SUCCESS} or a failure code with its message. */
public class TTShareResult {
    /**
     * ShareService uses SUCCESS when startActivity returns, and FAILED when no activity takes the
     * intent.
     */
    public static final int SUCCESS = 10000;
    public static final int FAILED = 10001;

    public int errorCode;
    public String errorMsg;

    public TTShareResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
