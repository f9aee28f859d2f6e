/*
 * Holds the cloud configuration that drives the protocol URLs and login options, and answers
 * queries from it with fallback values. The singleton's constructor builds a CloudResourceSource
 * over CloudRepositoryImpl, observes its LiveData on the main thread, and installs default data.
 * The observer replaces cloudData whenever a resource carries data and sets dataLoaded from the
 * status. fetchProtocolAddress uses a separate one-shot request that falls back to the database's
 * last row. Network-available events trigger refresh until data is loaded or two retries have been
 * spent.
 */
package sdk.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.RequestCloudResponse;
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;

import sdk.base.ResponseCallback;
import sdk.base.HttpResponse;
import sdk.base.NetworkMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Manages protocol (ToS / Privacy) URLs and login-flow flags
 * after cloud config is loaded.
 */
public class ProtocolManager implements NetworkChangeReceiver.OnNetworkChangeListener {
    /**
     * Null when its construction failed in the constructor; refresh and the observer registration
     * then do nothing.
     */
    private CloudResourceSource cloudStore;
    /**
     * Volatile because it is written from the main-thread observer, network callbacks and a pool
     * thread, while getters read it from any thread. After construction it is never null, because
     * each later assignment is guarded by a null check. The getters that dereference it without a
     * check rely on this.
     */
    private volatile RequestCloudData cloudData;
    /**
     * Set only by the LiveData observer: true after a SUCCESS that carries data, false after ERROR
     * or a SUCCESS without data. Other statuses leave it unchanged.
     */
    private volatile boolean dataLoaded = false;

    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Static and never reset, so there are at most two network-triggered refreshes per process,
     * whatever their outcome.
     */
    private static int retryCount = 0;

    /**
     * Login-way codes matched against the cloud hide_login_way list.
     */
    static final int KEY_LOGIN_WAY = 3;
    static final int QUICK_LOGIN_WAY = 4;

    /**
     * Held only in this field, so it starts false with each new instance.
     */
    private boolean protocolAgreed = false;

    private IDatabaseService databaseService;
    /**
     * Used for the zb protocol URL in the default data and by getZbProtocolUrl when the cloud
     * value is empty.
     */
    public static final String DEFAULT_PROTOCOL_URL = "https://cdn.example/wgame/index.html";
    private static volatile ProtocolManager instance;


    /**
     * Double-checked locking on a volatile instance; construction also registers a network
     * listener and a forever observer, so it should happen once.
     */
    public static ProtocolManager getInstance() {
        if (instance == null) {
            synchronized (ProtocolManager.class) {
                if (instance == null) {
                    instance = new ProtocolManager();
                }
            }
        }
        return instance;
    }

    private ProtocolManager() {
        databaseService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
        // Connectivity changes are received from construction on, and retryOnNetwork turns them
        // into refresh calls.
        NetworkMonitor.getInstance().register(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), this);
        try {
            // A failure here is logged and leaves cloudStore null.
            cloudStore = new CloudResourceSource(new CloudRepositoryImpl(databaseService.requestCloudDao()));
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }

        // Data is kept even when it arrives with a non-success status, so a row delivered before
        // the final status already updates cloudData.
        Observer<Resource<RequestCloudData>> observer = resource -> {
            if (resource == null) {
                return;
            }
            if (resource.data != null) {
                cloudData = resource.data;
            }
            switch (resource.status) {
                case SUCCESS:
                    if (resource.data != null) {
                        dataLoaded = true;
                    } else {
                        dataLoaded = false;
                    }
                    break;
                case ERROR:
                    dataLoaded = false;
                    break;
            }
        };
        if (cloudStore != null) {
            // observeForever must run on the main thread, so a call from another thread posts the
            // registration there. The observer is never removed, so it stays active for as long as
            // the LiveData lives.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                cloudStore.getLiveData().observeForever(observer); //在主线程注册
            } else {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        cloudStore.getLiveData().observeForever(observer);//在主线程注册
                    }
                });
            }
        }
        // Defaults are in place before any getter runs; the observer later replaces them only with
        // non-null data.
        cloudData = createDefaultData();
    }

    /**
     * Visitor display and emulator pass both follow the SDK config's isNeedVisitor. The rest is
     * fixed: an empty logo, the default protocol and policy URLs for the app context, and zero for
     * gateType, ageLimit and gateCD.
     */
    private RequestCloudData createDefaultData() {
        RequestCloudData data = new RequestCloudData();
        data.logoUrl = "";
        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        data.protocolUrl = ProtocolUrls.getDefaultProtocolUrl(context);
        data.policyUrl = ProtocolUrls.getDefaultPolicyUrl(context);
        data.zbProtocolUrl = DEFAULT_PROTOCOL_URL;
        data.little_helper = "false";
        data.display_visitor = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedVisitor;
        data.unlimited_visitor_status = false;
        data.multi_bind_status = false;
        data.game_net_quality_report = false;
        data.pass_emulator = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedVisitor;
        data.display_visitor_conf = true;
        data.gateType = 0;
        data.ageLimit = 0;
        data.gateCD = 0;
        return data;
    }

    /**
     * Re-triggers the cloud resource load; does nothing when cloudStore could not be built.
     */
    public void refresh() {
        if (cloudStore != null) {
            cloudStore.refresh();
        }

    }

    /**
     * Sends its own request on a newly built Retrofit instead of going through cloudStore, so
     * dataLoaded does not change. The callback receives only onSuccess. A network result with code
     * 0 and data replaces cloudData; otherwise the last database row does. If there is no row, the
     * address is built from whatever cloudData already holds.
     */
    public void fetchProtocolAddress(ICloudServiceCallback<ProtocolAddressData> callback) {
        CloudApi cloudApi = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(CloudApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
        cloudApi.requestCloud(params).enqueue(new ResponseCallback<RequestCloudResponse>() {
            @Override
            public void onResponse(Call<RequestCloudResponse> call, HttpResponse<RequestCloudResponse> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    RequestCloudResponse baseResponse = response.body();
                    if (baseResponse != null && baseResponse.code == 0 && baseResponse.data != null) {
                        ProtocolManager.this.cloudData = baseResponse.data;
                        callback.onSuccess(buildProtocolAddress());
                        return;
                    }
                }

                // HTTP errors, an empty body, a non-zero code and missing data all fall through to
                // the database.
                loadFromDatabase(new ICallback<RequestCloudData>() {
                    @Override
                    public void onSuccess(@Nullable RequestCloudData requestCloudData) {
                        ProtocolManager.this.cloudData = requestCloudData;
                        callback.onSuccess(buildProtocolAddress());
                    }

                    @Override
                    public void onFailed(@Nullable RequestCloudData requestCloudData) {
                        callback.onSuccess(buildProtocolAddress());
                    }
                });
            }

            @Override
            public void onFailure(Call<RequestCloudResponse> call, Throwable t) {
                loadFromDatabase(new ICallback<RequestCloudData>() {
                    @Override
                    public void onSuccess(@Nullable RequestCloudData requestCloudData) {
                        ProtocolManager.this.cloudData = requestCloudData;
                        callback.onSuccess(buildProtocolAddress());
                    }

                    @Override
                    public void onFailed(@Nullable RequestCloudData requestCloudData) {
                        callback.onSuccess(buildProtocolAddress());
                    }
                });
            }
        });
    }

    public String userProtocolUrl() {
        // A null or empty cloud protocolUrl falls back to the default from ProtocolUrls for the
        // app context; privatePolicyUrl below does the same for the policy URL.
        if (TextUtils.isEmpty(cloudData.protocolUrl)) {
            return ProtocolUrls.getDefaultProtocolUrl(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        } else {
            return cloudData.protocolUrl;
        }
    }

    public String privatePolicyUrl() {
        if (TextUtils.isEmpty(cloudData.policyUrl)) {
            return ProtocolUrls.getDefaultPolicyUrl(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        } else {
            return cloudData.policyUrl;
        }
    }

    public boolean isProtocolChecked() {
        return cloudData.protocolCheck;
    }

    public String getLogoUrl() {
        return cloudData.logoUrl;
    }

    public int getIdentityType() {
        return cloudData.identityType;
    }

    public boolean isLittleHelper() {
        // Only the exact string "true" counts; "TRUE" or null gives false.
        return "true".equals(cloudData.little_helper);
    }

    public boolean isVisitorShownSafe() {
        // Missing data is treated as showing the visitor option.
        return cloudData != null ? cloudData.display_visitor : true;
    }

    public boolean isDisplayVisitor() {
        return cloudData.display_visitor;
    }

    public boolean isKeyLoginHidden() {
        // cleanApp in the SDK config hides the option before the cloud list is consulted. Example:
        // hide_login_way [3] hides key login but not quick login, whose code is 4.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null && ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().cleanApp) {
            return true;
        }
        if (cloudData != null) {
            return isLoginWayHidden(KEY_LOGIN_WAY);
        } else {
            // Without cloud data, the option is hidden only when the app-log channel string
            // contains a fixed substring.
            return isKuaishouChannel();
        }
    }

    public boolean isQuickLoginHidden() {
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null && ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().cleanApp) {
            return true;
        }
        if (cloudData != null) {
            return isLoginWayHidden(QUICK_LOGIN_WAY);
        } else {
            return isKuaishouChannel();
        }
    }

    private boolean isLoginWayHidden(int type) {
        // A null or empty list hides nothing. contains receives a boxed Integer, so it compares
        // values.
        if (cloudData != null && cloudData.hide_login_way != null && cloudData.hide_login_way.size() > 0) {
            return cloudData.hide_login_way.contains(type);
        }
        return false;
    }

    public List<Integer> getLoginList() {
        if (cloudData != null) {
            // Returns the cloud list itself, not a copy, so callers share it with cloudData.
            return cloudData.loginList;
        }
        return new ArrayList<>();
    }

    private boolean isKuaishouChannel() {
        String pangolinChannel = AppLogContext.getInstance().getPangoLinkChannel(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        // Non-empty channel string containing the fixed substring; the public channel check
        // further down repeats the same test.
        return !TextUtils.isEmpty(pangolinChannel) && pangolinChannel.contains("kuaishou");
    }

    public void setProtocolAgreed(boolean agreed) {
        this.protocolAgreed = agreed;
    }

    public boolean isProtocolAgreed() {
        return protocolAgreed;
    }

    public String getOneKeyConf() {
        if (cloudData != null) {
            return cloudData.oneKeyConf;
        } else {
            return "";
        }
    }

    public boolean isPangoLinkKuaishou() {
        String pangolinChannel = AppLogContext.getInstance().getPangoLinkChannel(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        return !TextUtils.isEmpty(pangolinChannel) && pangolinChannel.contains("kuaishou");
    }

    public boolean isUnlimitedVisitor() {
        if (cloudData != null) {
            return cloudData.unlimited_visitor_status;
        } else {
            return false;
        }
    }

    public boolean isMultiBind() {
        if (cloudData != null) {
            return cloudData.multi_bind_status;
        } else {
            return false;
        }
    }

    public boolean isCanUnbind() {
        if (cloudData != null) {
            // Unlike the other flags here, missing data allows unbinding.
            return cloudData.isCanUnbind;
        } else {
            return true;
        }
    }

    public int getBindLimit() {
        if (cloudData != null) {
            return cloudData.bindLimit;
        } else {
            return 0;
        }
    }

    public int getGateType() {
        if (cloudData != null) {
            return cloudData.gateType;
        } else {
            return 0;
        }
    }

    public int getAgeLimit() {
        if (cloudData != null) {
            return cloudData.ageLimit;
        } else {
            return 0;
        }
    }

    public int getGateCD() {
        if (cloudData != null) {
            return cloudData.gateCD;
        } else {
            return 0;
        }
    }

    public boolean isCleanApp() {
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().cleanApp;
        } else {
            return false;
        }
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public String getZbProtocolUrl() {
        // An empty cloud value also falls back to DEFAULT_PROTOCOL_URL.
        if (cloudData != null && !TextUtils.isEmpty(cloudData.zbProtocolUrl)) {
            return cloudData.zbProtocolUrl;
        }
        return DEFAULT_PROTOCOL_URL;
    }

    public boolean isPassEmulator() {
        return cloudData.pass_emulator;
    }

    public boolean isDisplayVisitorConf() {
        return cloudData.display_visitor_conf;
    }

    public boolean isCloudLoaded() {
        // Reads the same flag as isDataLoaded.
        return dataLoaded;
    }

    @Override
    public void retryOnNetwork(boolean networkAvailable) {
        // Example: while data is unloaded, the first two network-available events refresh, taking
        // retryCount to 1 and then 2. Later events are ignored even if both refreshes failed, and
        // a network-lost event never counts.
        if (networkAvailable && retryCount < MAX_RETRY_COUNT && !dataLoaded) {
            retryCount++;
            refresh();
        }
    }

    public RequestCloudData getCloudData() {
        return cloudData;
    }

    /**
     * Runs the blocking DAO read on a background pool, so callbacks arrive off the main thread; an
     * unavailable database counts as no row.
     */
    private void loadFromDatabase(final ICallback<RequestCloudData> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                RequestCloudData data = null;
                try {
                    data = databaseService.requestCloudDao().getLastWithThread();
                } catch (Exception e) {
                    Timber.tag("gsdk").e(e);
                }
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailed(null);
                }
            }
        });
    }

    /**
     * Copies the cloud URLs as stored, so an empty URL stays empty here, unlike in
     * userProtocolUrl; the defaults apply only when cloudData is null.
     */
    private ProtocolAddressData buildProtocolAddress() {
        ProtocolAddressData data = new ProtocolAddressData();
        if (cloudData != null) {
            data.userAgreementUrl = cloudData.protocolUrl;
            data.privacyPolicy = cloudData.policyUrl;
        } else {
            data.userAgreementUrl = ProtocolUrls.getDefaultProtocolUrl(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            data.privacyPolicy = ProtocolUrls.getDefaultPolicyUrl(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        }
        return data;
    }

}
