package com.bytedance.ttgame.rocketapi.account;

/** The answer of the age gate. */
public interface IAgeGateCallback {
    /**
     * The callback has one method only, so there is no separate failure path.
     */
    void onResult(AgeGateResult result);
}
