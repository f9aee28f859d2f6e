package com.bytedance.ttgame.rocketapi.account;

/** The age gate's state: whether the user passed it. */
public class AgeGateResult {
    /**
     * false by default until the answer sets it.
     */
    public boolean passed;
}
