/*
 * Body of a gift exchange call, which Gson writes with each field under its snake_case key, e.g.
 * activityId as activity_id. The values are set once in the constructor. All seven parameters are
 * Strings, so swapping two of them still compiles; their order must match the field each one is
 * assigned to.
 */
package com.bytedance.ttgame.module.cdkey;

import com.google.gson.annotations.SerializedName;

/** The JSON body of a gift exchange. */
public class GiftExchangeRequest {
    @SerializedName("activity_id")
    public final String activityId;
    @SerializedName("process_id")
    public final String processId;
    @SerializedName("access_token")
    public final String accessToken;
    @SerializedName("device_id")
    public final String deviceId;
    @SerializedName("server_id")
    public final String serverId;
    @SerializedName("role_id")
    public final String roleId;
    @SerializedName("from_source")
    public final String fromSource;

    public GiftExchangeRequest(String activityId, String processId, String accessToken, String deviceId,
                               String serverId, String roleId, String fromSource) {
        this.activityId = activityId;
        this.processId = processId;
        this.accessToken = accessToken;
        this.deviceId = deviceId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.fromSource = fromSource;
    }
}
