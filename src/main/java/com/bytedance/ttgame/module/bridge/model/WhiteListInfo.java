/*
 * Gson model of the whitelist reply; the white_list key fills whiteList, and the other fields
 * match their JSON keys by name.
 */
package com.bytedance.ttgame.module.bridge.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's whitelist reply: {"code":0,"message":"success","data":{"white_list":["host", ...]}}.
 */
public class WhiteListInfo {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        @SerializedName("white_list")
        public List<String> whiteList;
    }
}
