package com.bytedance.ttgame.module.loccom.model;

/** The server's answer to the location query: code 0 and the device's country in data. */
public class BaseResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        /**
         * Cached and reported as it comes, only after a code 0 reply.
         */
        public String country;
    }
}
