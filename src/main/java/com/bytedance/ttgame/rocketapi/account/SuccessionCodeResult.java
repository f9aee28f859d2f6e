package com.bytedance.ttgame.rocketapi.account;

/** The answer of a succession-code call: the account's code. */
public class SuccessionCodeResult {
    /**
     * code and message report how the call went, beside the succession code itself.
     */
    public int code;
    public String message;
    public String successionCode;
}
