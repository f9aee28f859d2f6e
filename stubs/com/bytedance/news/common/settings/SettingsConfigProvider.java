// Replaces the settings library's config provider interface (registered in sdk.base.ProviderRegistry).
package com.bytedance.news.common.settings;

import sdk.base.LazyConfig;

public interface SettingsConfigProvider {
    SettingsConfig getConfig();

    LazyConfig getLazyConfig();
}
