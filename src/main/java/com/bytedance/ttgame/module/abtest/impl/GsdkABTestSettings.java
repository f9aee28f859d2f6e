package com.bytedance.ttgame.module.abtest.impl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sdk.base.SettingsManager;

/**
 * The registered experiments with their defaults; a value comes from the settings SettingsManager
 * fetched, else the default.
 */
public class GsdkABTestSettings {

    private final Map<String, String> mDefaults = new HashMap<>();

    /** True only the first time the key is registered. */
    public synchronized boolean register(String key, String settings, String test, String defValue) {
        if (mDefaults.containsKey(key)) {
            return false;
        }
        // A later register of the same key keeps this first default.
        mDefaults.put(key, defValue);
        return true;
    }

    public synchronized String getValue(String key) {
        JSONObject settings = SettingsManager.getAppSettings();
        // The fetched setting wins over the default; a key in neither gives null.
        return settings.has(key) ? settings.optString(key) : mDefaults.get(key);
    }
}
