package com.bytedance.ttgame.module.cdkey.api;

/** The code to redeem and the role it is for. */
public class CDKeyInfo {
    public String cdkey;
    /**
     * Together with server_id, names the role that receives the reward.
     */
    public String role_id;
    public String server_id;
}
