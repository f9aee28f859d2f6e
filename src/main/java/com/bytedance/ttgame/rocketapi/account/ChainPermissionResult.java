package com.bytedance.ttgame.rocketapi.account;

/** Whether the user opened the friend-chain permission of a platform. */
public class ChainPermissionResult {
    /**
     * false by default until the answer sets it.
     */
    public boolean hasPermission;
}
