/*
 * Gson maps the launch config's snake_case JSON keys onto these fields through @SerializedName.
 * Renaming a Java field therefore keeps existing files readable, but changing an annotation does
 * not. A key that is absent from the JSON leaves its field at the Java default: null, false or 0.
 */
package com.bytedance.ttgame.core;

import com.google.gson.annotations.SerializedName;

/** The SDK's launch settings, read from the game's launch config file (LaunchConfigLoader). */
public class SdkConfig {
    @SerializedName("app_id")
    public String appId;
    @SerializedName("channel_op")
    public String channelOp;
    @SerializedName("channel")
    public String channel;
    @SerializedName("channel_data")
    public String channel_data;
    /** "cn" or "i18n" (see FlavorUtil). */
    @SerializedName("flavor")
    public String flavor;
    @SerializedName("main_activity")
    public String mainActivityName;
    /**
     * These three flags come from the config file; DebugSwitchInfo keeps separately stored
     * switches with similar names.
     */
    @SerializedName("debug")
    public boolean mIsDebug;
    @SerializedName("boe")
    public boolean mIsBoe;
    @SerializedName("sandbox")
    public boolean mIsSandBox;
    @SerializedName("open_launch_trace")
    public boolean openLaunchTrace;
    /** Milliseconds; 0 means the default timeout. */
    @SerializedName("init_timeout")
    public long gsdkInitTimeout;
    @SerializedName("update_version_code")
    public int updateVersionCode;
    @SerializedName("need_visitor")
    public boolean isNeedVisitor;
    @SerializedName("clean_app")
    public boolean cleanApp;

    public String getChannelOp() {
        return channelOp;
    }
}
