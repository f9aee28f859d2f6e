package com.bytedance.ttgame.module.cdkey.api;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** The server's reply to a gift exchange; code 0 is success. */
public class GMGiftExchangeResult {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Map<String, Object> data;
}
