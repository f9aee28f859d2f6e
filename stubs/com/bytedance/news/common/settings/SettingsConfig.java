// Replaces the settings library's config: the request service an update runs (the context is not needed here).
package com.bytedance.news.common.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.RequestService;

public class SettingsConfig {

    private final RequestService requestService;

    private SettingsConfig(Builder builder) {
        requestService = builder.requestService;
    }

    public RequestService getRequestService() {
        return requestService;
    }

    public static class Builder {
        private RequestService requestService;

        public Builder context(Context context) {
            return this;
        }

        public Builder requestService(RequestService requestService) {
            this.requestService = requestService;
            return this;
        }

        public SettingsConfig build() {
            return new SettingsConfig(this);
        }
    }
}
