/*
 * Serves A/B experiment values backed by a settings library, fetching them when experiments are
 * registered and whenever the app comes to the foreground. init must run first: it keeps the
 * Application, registers an activity tracker and the SettingsConfigProviderImpl that supplies the
 * request config, then marks the service ready. registerExperiment passes each key to
 * GsdkABTestSettings and forces a fetch for a new key. getExperimentValue reads the fetched value
 * and falls back to the registered default. Each fetch also resolves the user open id and creation
 * time, caching them in PrivacyFlagStore for later runs.
 */
package com.bytedance.ttgame.module.abtest.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.module.abtest.api.ABSettingUpdateListener;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import sdk.base.PrivacyFlagStore;
import sdk.base.ProviderRegistry;
import sdk.base.SettingsManager;
import sdk.base.SettingsUpdateListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public class ABTestService implements IABTestService {

    private final static String KEY_CACHE_USER_ID = "key_ab_cache_user_id";
    private final static String KEY_CACHE_USER_TIME = "key_ab_cache_user_create_time";
    private String mCacheSdkOpenId;
    private String mCacheCreateTime;

    private Application mApplication;
    /**
     * Volatile so that a flag set by init on one thread is seen by registration and lookups on
     * other threads.
     */
    private volatile boolean mInited;
    private ABSettingUpdateListener mABSettingUpdateListener;
    /**
     * Holds only defaults recorded before init; ConcurrentHashMap rejects null keys and values, so
     * a null key or a null default here throws.
     */
    private Map<String, String> mDefaultValues = new ConcurrentHashMap<>();

    @SuppressLint("NewApi")
    public void init(Context context) {
        Timber.tag("{IABTestService}").v("init.");
        mApplication = (Application) context.getApplicationContext();
        mApplication.registerActivityLifecycleCallbacks(new ActivityTracker());
        ProviderRegistry.register(SettingsConfigProvider.class, new SettingsConfigProviderImpl());
        mInited = true;
    }

    /**
     * The field is read and cleared before the callback runs, so a listener set by
     * registerListener fires at most once. This library listener also unregisters itself after the
     * first update, and the next registerListener call registers it again.
     */
    private SettingsUpdateListener mSettingsUpdateListener = new SettingsUpdateListener() {
        @Override
        public void onSettingsUpdate(SettingsData data) {
            // to ensure that the ABSettingUpdateListener is only notified once
            ABSettingUpdateListener abSettingUpdateListener = mABSettingUpdateListener;
            mABSettingUpdateListener = null;

            if (abSettingUpdateListener != null) {
                abSettingUpdateListener.onSettingUpdate();
            }
            // to ensure that when Settings update, our SettingListener can only receive one time.
            SettingsManager.unregister(this);
        }
    };

    private void updateSettings(boolean forceRequest) {
        // Without a server device id no fetch is attempted, and the cached open id and create time
        // stay as they were.
        if (TextUtils.isEmpty(AppLogContext.getInstance().getServerDeviceId())) {
            Timber.tag("{IABTestService}").v("perpare update Settings, but did is empty, ignore.");
            return;
        }

        String openId = GameSdkConfig.getUniqueId();


        // With no current open id, the values cached by an earlier run are restored, defaulting to
        // empty strings; otherwise the current values replace the cache.
        if (TextUtils.isEmpty(openId)) {
            String  cacheUserId = PrivacyFlagStore.get(KEY_CACHE_USER_ID,mApplication,"");
            String createTime = PrivacyFlagStore.get(KEY_CACHE_USER_TIME,mApplication,"");
            mCacheSdkOpenId = cacheUserId;
            mCacheCreateTime = createTime;
            Timber.tag("{IABTestService}").v("sdkOpenId and createTime is empty, cache sdkOpenId: %s, cache createTime: %s.", cacheUserId,createTime);
        }else {
            mCacheSdkOpenId = openId;
            mCacheCreateTime = GameSdkConfig.getUserCreateTime();
            PrivacyFlagStore.put(KEY_CACHE_USER_ID,mCacheSdkOpenId,mApplication);
            PrivacyFlagStore.put(KEY_CACHE_USER_TIME,mCacheCreateTime,mApplication);
            Timber.tag("{IABTestService}").v("cache sdkOpenId and crreateTime. sdkOpenId: %s, createTime: %s.", mCacheSdkOpenId,mCacheCreateTime);
        }


        Timber.tag("{IABTestService}").v("==== update Settings. immediately:" + forceRequest);
        SettingsManager.update(forceRequest);
    }

    @Override
    public void registerExperiment(String key, String settings, String test, String defValue) {
        if (!mInited) {
            Timber.tag("{IABTestService}").w("service doesn't init, can't register experiment.");

            // Only the default survives; the experiment is not registered later when init runs, so
            // after init its value comes from the fetched settings, else from this default.
            mDefaultValues.put(key, defValue);
            return;
        }

        GsdkABTestSettings gsdkABTestSettings = SettingsManager.getInstance(GsdkABTestSettings.class);
        boolean result = gsdkABTestSettings.register(key, settings, test, defValue);
        if (result) {
            Timber.tag("{IABTestService}").v("register experiment, key = " + key);
            // 只有首次可以立即update。
            updateSettings(result);
        } else {
            Timber.tag("{IABTestService}").v(String.format("the key: %s has been registered.", key));
        }
    }

    public void registerListener(ABSettingUpdateListener listener) {
        Timber.tag("{IABTestService}").v("register ABSettingUpdateListener.");

        // A listener set before the previous one fired replaces it, so only the latest listener is
        // notified.
        mABSettingUpdateListener = listener;
        SettingsManager.register(mSettingsUpdateListener, false);
    }

    @Override
    public String getExperimentValue(String key) {
        if (mInited) {
            GsdkABTestSettings gsdkABTestSettings = SettingsManager.getInstance(GsdkABTestSettings.class);
            String value = gsdkABTestSettings.getValue(key);
            // A key with no fetched value falls back to its default, which exists only if the key
            // was registered before init.
            return value != null ? value : mDefaultValues.get(key);
        } else {
            Timber.tag("{IABTestService}").w("service doesn't init, can't get experiment vaule.");

            return mDefaultValues.get(key);
        }
    }

    Context getApplicationContext() {
        return mApplication;
    }

    public String getSdkOpenId(){
        return mCacheSdkOpenId;
    }
    public String getCreateTime(){
        return mCacheCreateTime;
    }

    @SuppressLint("NewApi")
    class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        private int foregroundCount;

        private ActivityTracker() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The count tracks activities that have started but not yet stopped, and only the move
            // from zero to one triggers a non-forced fetch. E.g. A starts (0 to 1, fetch), B
            // starts (2), A stops (1), B stops (0, background), A starts again (fetch).
            if (foregroundCount <= 0) {
                Timber.tag("{IABTestService}").v("app is in foreground.");

                if (mInited) {
                    updateSettings(false);
                } else {
                    Timber.tag("{IABTestService}").w("service doesn't init, can't update settings.");
                }
                foregroundCount = 0;
            }
            foregroundCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            foregroundCount--;
            // Clamping to zero covers a stop with no counted start, such as an activity that was
            // already started before init registered the tracker.
            if (foregroundCount <= 0) {
                Timber.tag("{IABTestService}").v("app is in background.");
                foregroundCount = 0;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
