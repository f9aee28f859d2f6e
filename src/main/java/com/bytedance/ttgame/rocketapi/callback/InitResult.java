package com.bytedance.ttgame.rocketapi.callback;

/** A successful init: code 0 and the device id. */
public class InitResult {
    /**
     * Failures are reported through InitCallback.onFailed, not through this code.
     */
    public int code;
    public String did;
}
