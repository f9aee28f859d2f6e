package com.bytedance.ttgame.module.cdkey.api;

/** A gift exchange asked for by an activity page. */
public class GMUserInfo {
    /**
     * Boxed, so it can be null as well as true or false.
     */
    public Boolean fromH5;
    public String activityId;
    public String processId;
    public String serverId;
    public String roleID;
    public String fromSource;
}
