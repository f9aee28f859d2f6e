/*
 * Handles the device's country in two steps. reportCountryCache sends the country cached by an
 * earlier run as an event with from_cache true. reportLocation asks the server for the current
 * country, stores it under KEY_COUNTRY in PrivacyFlagStore, and sends the same event with
 * from_cache false. registLocationContext must run before a reply arrives, since the cache write
 * uses the stored application context.
 */
package com.bytedance.ttgame.module.loccom.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.loccom.model.BaseResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import sdk.base.HttpResponse;
import sdk.base.PrivacyFlagStore;
import sdk.base.ResponseCallback;
import sdk.main.LocationApi;
import timber.log.Timber;

/**
 * The device's country: asked from the server when the home screen opens, cached, and reported as
 * an event; at the next start the cached country is reported first.
 */
public class LocationCommon {
    public static final String KEY_COUNTRY = "loccom_country";
    public static final String EVENT_COUNTRY = "gsdk_location_country";
    private static final int STRATEGY_VERSION = 1;
    private static Context appContext;

    public static void registLocationContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void reportCountryCache(Context context) {
        // The empty default means that a run with nothing cached sends no event.
        String country = PrivacyFlagStore.get(KEY_COUNTRY, context, "");
        if (!TextUtils.isEmpty(country)) {
            report(country, true);
        }
    }

    public static void reportLocation(Application application) {
        // A new Retrofit client on the SDK server address is built on each call.
        LocationApi api = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(LocationApi.class);
        // Sends the device language, e.g. "en", and STRATEGY_VERSION; the query runs
        // asynchronously, and its outcome reaches one of the two methods below.
        api.fetchIpInfo(Locale.getDefault().getLanguage(), "", STRATEGY_VERSION).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, HttpResponse<BaseResponse> response) {
                // An HTTP error or a nonzero code only logs, which leaves the cached country
                // unchanged and sends no event.
                if (!response.isSuccessful() || response.body().code != 0) {
                    Timber.tag("loccom").w("location query failed: %d", response.code());
                    return;
                }
                String country = response.body().data.country;
                PrivacyFlagStore.put(KEY_COUNTRY, country, appContext);
                report(country, false);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                Timber.tag("loccom").w(throwable, "location query failed");
            }
        });
    }

    private static void report(String country, boolean fromCache) {
        try {
            // The event parameters are the country string and the from_cache flag; a JSON error is
            // logged and the event is dropped.
            JSONObject params = new JSONObject().put("country", country).put("from_cache", fromCache);
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(EVENT_COUNTRY, params);
        } catch (JSONException e) {
            Timber.tag("loccom").w(e);
        }
    }
}
