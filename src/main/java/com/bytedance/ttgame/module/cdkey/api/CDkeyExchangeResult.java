package com.bytedance.ttgame.module.cdkey.api;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** The server's reply to a CD key redemption; code 0 is success. */
public class CDkeyExchangeResult {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Map<String, Object> data;
}
