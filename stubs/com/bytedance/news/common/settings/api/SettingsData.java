// Replaces the settings library's settings holder: the app settings (this build fetches no user settings).
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class SettingsData {
    public final JSONObject appSettings;

    public SettingsData(JSONObject appSettings, JSONObject userSettings) {
        this.appSettings = appSettings;
    }
}
