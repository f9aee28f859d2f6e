package com.bytedance.ttgame.framework.module.network.ttnet;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import sdk.base.NetworkHooks;
import sdk.main.NetworkMonitorCallback;

/**
 * Sets the network layer up: the headers every request carries (the app's user agent, the BOE
 * lane when BOE is on) and the request monitor. Clients made before init carry no headers.
 */
public final class TTRetrofitFactory {
    /**
     * Replaced whole and never changed in place, so a client keeps the map it was built with.
     */
    private static volatile Map<String, String> headers = Collections.emptyMap();

    private TTRetrofitFactory() {
    }

    public static void init(String packageName, String versionCode, boolean isBoe, String boeHeader) {
        Map<String, String> common = new LinkedHashMap<>();
        // E.g. package com.example.game with version 42 gives "com.example.game/42".
        common.put("User-Agent", packageName + "/" + versionCode);
        if (isBoe) {
            common.put("X-TT-ENV", boeHeader);
        }
        headers = common;
        IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        // Needs the main service registered first, because getService gives null otherwise.
        NetworkHooks.setMonitorCallback(new NetworkMonitorCallback(mainService.getAppContext()));
    }

    public static Retrofit createRetrofit(String baseUrl, Retrofit.CallAdapter adapter) {
        return new Retrofit(baseUrl, headers, adapter);
    }
}
