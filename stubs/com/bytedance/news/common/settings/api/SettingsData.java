// Replaces the settings library's settings holder: the app settings and the user settings.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class SettingsData {
    public final JSONObject appSettings;
    public final JSONObject userSettings;

    public SettingsData(JSONObject appSettings, JSONObject userSettings) {
        this.appSettings = appSettings;
        this.userSettings = userSettings;
    }
}
