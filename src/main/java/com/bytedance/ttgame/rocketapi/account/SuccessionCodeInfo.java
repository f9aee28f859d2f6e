package com.bytedance.ttgame.rocketapi.account;

/** A succession code given to move an account to this device. */
public class SuccessionCodeInfo {
    /**
     * The only value loginNoUIWithSuccessionCode receives.
     */
    public String successionCode;
}
