package com.bytedance.ttgame.module.abtest.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/**
 * A/B experiments: register a key with its default, read the value the fetched settings give.
 */
public interface IABTestService extends IService {

    /**
     * defValue is what getExperimentValue returns until the fetched settings carry key.
     */
    void registerExperiment(String key, String settings, String test, String defValue);

    String getExperimentValue(String key);

    /** Told once, on the next settings update. */
    void registerListener(ABSettingUpdateListener listener);
}
