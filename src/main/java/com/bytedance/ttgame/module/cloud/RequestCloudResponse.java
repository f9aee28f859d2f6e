package com.bytedance.ttgame.module.cloud;

import com.bytedance.ttgame.module.database.api.RequestCloudData;

/**
 * Body of gsdk/account/request_cloud: {"code": 0, "message": "...", "data": {...}}.
 */
public class RequestCloudResponse {
    public int code;
    public String message;
    /**
     * The configuration RequestCloudDao stores; null when the reply lacks data.
     */
    public RequestCloudData data;
}
