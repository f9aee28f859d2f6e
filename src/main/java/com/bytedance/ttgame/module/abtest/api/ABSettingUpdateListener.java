/*
 * Callback run when the A/B settings have been updated.
 */
package com.bytedance.ttgame.module.abtest.api;

public interface ABSettingUpdateListener {
    void onSettingUpdate();
}
