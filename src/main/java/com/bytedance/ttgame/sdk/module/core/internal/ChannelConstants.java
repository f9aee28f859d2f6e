package com.bytedance.ttgame.sdk.module.core.internal;

/** Fixed addresses of the SDK's server (the gsdk.server setting sends them to the server stand-in). */
public class ChannelConstants {
    /**
     * Ends with a slash, so appended paths should not start with one.
     */
    public static final String GSDK_SERVER_URL = "https://gsdk-server.test/";
}
