/*
 * Supplies the settings library with its request configuration, built from the ABTestService that
 * registered this provider. getConfig builds a config from that service's application context and
 * an AbTestSettingsRequest, but only when the registered IABTestService is that implementation. In
 * any other case it logs an error and returns null. No lazy config is supplied.
 */
package com.bytedance.ttgame.module.abtest.impl;

import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.abtest.api.IABTestService;

import sdk.base.LazyConfig;
import sdk.main.AbTestSettingsRequest;

import timber.log.Timber;

public class SettingsConfigProviderImpl implements SettingsConfigProvider {
    @Override
    public SettingsConfig getConfig() {
        IABTestService instance = ModuleManager.INSTANCE.getService(IABTestService.class);
        if (instance instanceof ABTestService) {
            ABTestService abTestService = (ABTestService) instance;
            return new SettingsConfig.Builder()
                    .context(abTestService.getApplicationContext())
                    .requestService(new AbTestSettingsRequest())
                    .build();
        }
        Timber.tag("{IABTestService}").e("IABTestService's instance isn't instanceof ABTestService");
        return null;
    }

    @Override
    public LazyConfig getLazyConfig() {
        return null;
    }
}
