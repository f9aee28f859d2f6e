/*
 * Acts as the SDK entry point behind IRocketApi, with start-up split into two stages.
 * initAfterAttachBaseContext loads the launch config, logging, modules and the database, and
 * caches the account service. init() then runs the staged module initialization, network setup and
 * the device-registration requests. Success is reported only when both initWraper flags are set:
 * deviceIdReady comes from a response runnable posted to the main thread, and initFinished is set
 * at the end of init(), so whichever arrives second fires the callback. Nearly all other methods
 * forward to the account service, ModuleManager services or static helpers, so they depend on
 * fields that the attach stage fills.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ViewTarget;
import com.bytedance.ttgame.channel.broadcast.Manager;
import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.channel.utils.DebugSdkUtils;
import com.bytedance.ttgame.channel.utils.DebugSwitchInfo;
import com.bytedance.ttgame.channel.utils.InitResultUtils;
import com.bytedance.ttgame.channel.utils.PermissionUserActionHelper;
import com.bytedance.ttgame.channel.utils.RouterUtil;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.log.ThreadAwareDebugTree;
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;
import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;
import com.bytedance.ttgame.module.loccom.impl.LocationCommon;
import com.bytedance.ttgame.module.monitor.api.IMonitorService;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.secure.impl.SecureCommon;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;

import sdk.base.ParamsStore;
import sdk.base.SmartRouter;
import sdk.base.ModuleName;
import sdk.base.SubModule;
import sdk.base.PrivacyFlagStore;
import sdk.base.ChannelResolver;
import sdk.base.DeviceIdHolder;
import sdk.base.LanguageUtil;
import sdk.base.AppVersionUtil;
import sdk.main.NetworkStateUtil;
import sdk.main.AppInitializer;
import sdk.main.LaunchConfigLoader;
import sdk.main.GsdkInitManager;
import sdk.main.InitState;
import sdk.main.SdkCoreData;
import sdk.main.InitResponse;
import sdk.main.LogCallbackRegistry;
import sdk.main.MonitorManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class Channel implements IRocketApi {

    protected static final String TAG = "gsdk_init";

    /**
     * Static and volatile, so it is shared by every Channel instance and visible across threads.
     * It is set near the end of init(), after module initialization, and from then on init() only
     * replays the result instead of starting again.
     */
    protected static volatile boolean sIsInitialized = false;
    protected InitCallback initCallback;
    protected IAccountService accountService;
    /**
     * Assigned only in initAfterAttachBaseContext, and init() reads it, so the attach stage has to
     * run first.
     */
    protected LaunchConfigLoader.LaunchConfig config;
    /**
     * Holds two flags: deviceIdReady, set by the registration response, and initFinished, set when
     * init() finishes its synchronous work. Success is reported only when both are true, and
     * clearInitWraper resets both after a failure.
     */
    protected InitState initWraper = new InitState();

    /**
     * The registration responses are posted through this handler, so the flag checks and the
     * caller's callbacks run on the main thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected LifecycleCallback mLifecycleCallback = new LifecycleCallback();

    private ICloudService cloudService;
    private IDatabaseService dbService;
    private boolean hasRequestedCloud;
    /**
     * These three reflective handles stay null when the class lookup in init() fails, and
     * appWillOpenUrl and onEventWithAdjust then do nothing.
     */
    private Class adjustServiceClass;
    private Method appWillOpenUrlMethod;
    private Method onEventWithAdjustMethod;

    /**
     * Maps router paths to the class names that handle them. SmartRouter.registerRoutes receives
     * this map during main-process init. The double-brace form creates an anonymous HashMap
     * subclass filled when the class is loaded.
     */
    private static Map<String, String> routerMap = new HashMap<String, String>() {
        {
            put("//gmrn", "com.bytedance.react.framework.GReactNativeActivity");
            put("//bt.InviteBind/InviteBind", "com.bytedance.ttgame.module.rn.smartrouter.InviteBindMgr");
            put("//rnpage", "com.bytedance.react.framework.GReactNativeActivity");
            put("//rnpage_p", "com.bytedance.react.framework.GReactNativeActivityPortrait");
            put("//rnpage_u", "com.bytedance.react.framework.GReactNativeActivityUn");
            put("//gmrn_u", "com.bytedance.react.framework.GReactNativeActivityUn");
        }
    };


    // ================================ 初始化 ================================

    /**
     * 在attachBaseContext中的初始化行为：读取配置文件，初始化日志、模块与数据库
     * @param base 全局的application
     */
    public void initAfterAttachBaseContext(Context base) {

        // Configuration must be loaded and SdkCoreData initialized first, since the log tree
        // choice below depends on isDebug().
        config = new LaunchConfigLoader().load(base);
        SdkCoreData.getInstance().init(base, config.sdkConfig, config.extraConfig);

        // Hands the application context to AppInitializer, which init() later calls again with the
        // response callback.
        AppInitializer.INSTANCE.attachContext(base.getApplicationContext());

        // A tree is planted only when none exists yet, so a second call, or a tree the host
        // already planted, does not make each message log twice. Debug builds get the thread-aware
        // debug tree, and other builds route logs through LogCallbackRegistry.
        if (Timber.treeCount() == 0) {
            if (SdkCoreData.getInstance().isDebug()) {
                Timber.plant(new ThreadAwareDebugTree());
            } else {
                Timber.plant(new LogCallbackRegistry());
            }
        }

        // Modules are loaded before any initModule or getService call, because those calls look
        // modules up in ModuleManager.
        ModuleManager.INSTANCE.loadModules();
        initModule(ModuleName.ATTACH_BASE_CONTEXT);
        AppInitializer.INSTANCE.onModulesLoaded(base);
        // The launch trace starts only when sdkConfig exists and enables openLaunchTrace.
        if (config.sdkConfig != null && config.sdkConfig.openLaunchTrace) {
            IMonitorService monitorService = ModuleManager.INSTANCE.getService(IMonitorService.class);
            monitorService.startTrace();
        }

        // Almost every account-related method below dereferences this cached service, so it must
        // be set before they are called.
        accountService = ModuleManager.INSTANCE.getService(IAccountService.class);

        this.cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
        this.dbService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
        this.dbService.init();

    }

    /**
     * 初始化相关的库
     *
     * @param context     全局的Application
     * @param initCallback 初始化的结果回调
     * @param iServices    要注入的服务
     */
    public void init(Context context, InitCallback initCallback, IService... iServices) {

        // Wraps the caller's callback so that a replayed success also triggers the one-time cloud
        // load. Failures pass straight through.
        InitCallback callbackWrapper = new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                initCallback.onSuccess(initResult);
                loadCloudInfoAfterDidReady();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                initCallback.onFailed(errorCode, errorMsg);
            }
        };

        // Replay path for a repeated init(). Only the main process gets an answer: it succeeds at
        // once when a device id is already known, and otherwise issues a new request through
        // GsdkInitManager whose response goes to the wrapper.
        if (sIsInitialized) {
            Timber.tag(TAG).i("gsdk has already been initialized! retry get init result");
            if (!ProcessUtils.isInMainProcess(context)) {
                return;
            }
            if (!TextUtils.isEmpty(getDeviceID(context))) {
                callbackWrapper.onSuccess(InitResultUtils.getSucInitResult(getDeviceID(context)));
            } else {
                ICallback responseCallback = new ICallback<InitResponse>() {
                    @Override
                    public void onSuccess(@Nullable InitResponse data) {
                        // A null response, or a null callback passed by the caller, is dropped
                        // without calling back. Otherwise success is reported with the device id
                        // the response carries.
                        if (data == null || callbackWrapper == null || initCallback == null) {
                            return;
                        }
                        callbackWrapper.onSuccess(InitResultUtils.getSucInitResult(data.deviceId));
                    }

                    @Override
                    public void onFailed(@Nullable InitResponse exception) {
                        if (exception == null || initCallback == null) {
                            return;
                        }
                        callbackWrapper.onFailed(exception.code, exception.message);
                    }
                };

                GsdkInitManager.Companion.init(config.sdkConfig, responseCallback, true);
            }
            return;
        }

        // Runs in every process, before the main-process check, so the debug environment settings
        // apply to all processes.
        if (config.sdkConfig != null) {
            DebugSdkUtils.setEnvironment(config.sdkConfig, context);
            DebugSdkUtils.startStopBoe(config.sdkConfig);
        }

        if (ProcessUtils.isInMainProcess(context)) {

            new OptionalModuleHelper(context).uploadOptionalModuleData(config);

            this.initCallback = initCallback;
            mLifecycleCallback.setMainActivity(config.sdkConfig != null ? config.sdkConfig.mainActivityName : null);
            ((Application) context).registerActivityLifecycleCallbacks(mLifecycleCallback);

            if (config != null && config.sdkConfig != null) {

                // Stage order is MAIN_PROCESS_FIRST, then MAIN_PROCESS_SECOND, then network and
                // router setup, then MAIN_PROCESS_LAST after the location calls below.
                initModule(ModuleName.MAIN_PROCESS_FIRST);
                initModule(ModuleName.MAIN_PROCESS_SECOND);

                // The optional service is looked up by class name. Any failure is swallowed and
                // leaves the fields null, which turns the dependent methods into no-ops.
                try {
                    adjustServiceClass = Class.forName("com.bytedance.ttgame.module.adjust.api.IAdjustService");
                    appWillOpenUrlMethod =
                            adjustServiceClass.getDeclaredMethod("appWillOpenUrl", new Class[]{Uri.class, Context.class});
                    onEventWithAdjustMethod =
                            adjustServiceClass.getDeclaredMethod("onEventWithAdjust", new Class[]{String.class, String.class, JSONObject.class});

                } catch (Exception e) {

                }

                // The same callback goes to both AppInitializer.init and GsdkInitManager.init.
                // Each of them may report back through it.
                ICallback responseCallback = new ICallback<InitResponse>() {
                    @Override
                    public void onSuccess(@Nullable InitResponse result) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (initCallback == null) {
                                    return;
                                }

                                if (null != result) {
                                    // A non-empty deviceId marks the device id as ready. If init()
                                    // has already set initFinished, success is reported here. If
                                    // not, the tail of init() reports it once it sets that flag.
                                    // For example, a response that arrives while modules are still
                                    // loading only sets deviceIdReady.
                                    if (!TextUtils.isEmpty(result.deviceId)) {
                                        initWraper.deviceIdReady = true;
                                        if (initWraper.initFinished) {
                                            InitResult suc = new InitResult();
                                            // The reported id is read from AppLogContext through
                                            // getDeviceID, not taken from result.deviceId.
                                            suc.did = getDeviceID(context);
                                            suc.code = 0;
                                            initCallback.onSuccess(suc);
                                            loadCloudInfoAfterDidReady();
                                            gsdkInitMonitor("init success", 0);
                                            ISecureService iSecureService =
                                                    ModuleManager.INSTANCE.getService(ISecureService.class);
                                            // Once init has succeeded, the secure service receives
                                            // the server device id and the install id.
                                            iSecureService.setParams(TeaAgent.getServerDeviceId(),
                                                    TeaAgent.getInstallId());
                                        }
                                    } else {
                                        // A response that has no deviceId counts as a failure, and
                                        // its code and message are passed on. Clearing both flags
                                        // means a later response has to set them again.
                                        clearInitWraper();
                                        initCallback.onFailed(result.code, result.message);
                                        gsdkInitMonitor("init fail", 1);
                                    }
                                } else {
                                    clearInitWraper();
                                    // A null response is reported with a fixed failure code and
                                    // the localized init-error string.
                                    initCallback.onFailed(-901000, context.getString(R.string.gsdk_init_error));
                                    gsdkInitMonitor("init fail", 1);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(@Nullable InitResponse exception) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The flags are cleared before the null checks, so a failure
                                // resets state even when nothing gets reported.
                                clearInitWraper();
                                if (null == initCallback || exception == null) {
                                    return;
                                }
                                initCallback.onFailed(exception.code, exception.message);
                                gsdkInitMonitor(exception.message, exception.code);
                            }
                        });
                    }
                };

                SmartRouter.registerRoutes(context, routerMap);

                // When no BOE values are stored, the defaults are false and "prod". They configure
                // the network factory before the init requests below are sent.
                SharedPreferences platformInfo = context.getSharedPreferences(DebugSwitchInfo.PREFS, Context.MODE_PRIVATE);
                // BOE 开关与请求头，供网络库初始化使用
                boolean isBoe = platformInfo.getBoolean(DebugSwitchInfo.KEY_BOE, false);
                String boeHeader = platformInfo.getString(DebugSwitchInfo.KEY_BOE_HEADER, "prod");
                TTRetrofitFactory.init(context.getPackageName(), String.valueOf(AppVersionUtil.getVersionCode(context)), isBoe,
                boeHeader);
                // Reads the patch version from the same PrivacyFlagStore key that
                // setGMPatchVersion writes.
                GameSdkConfig.setGMPatchVersion(PrivacyFlagStore.getString("gm_patch_version", context));
                GameSdkConfig.setLoginId();
                GameSdkConfig.setUiFlag(-1);
                GameSdkConfig.boeHeader = boeHeader;
                AppInitializer.INSTANCE.init(context, responseCallback);

                GsdkInitManager.Companion.init(config.sdkConfig, responseCallback, false);

                LanguageUtil.init((Application) context.getApplicationContext());
                // The toasts show which environment is active: sandbox, BOE or debug.
                if (config.sdkConfig.mIsSandBox) {
                    Toast.makeText(context, "当前所处的环境为沙箱环境", Toast.LENGTH_SHORT).show();
                }
                if (config.sdkConfig.mIsBoe) {
                    Toast.makeText(context, "当前所处的环境为Boe环境", Toast.LENGTH_SHORT).show();
                }
                if (SdkCoreData.getInstance().isDebug()) {
                    Toast.makeText(context, "开启debug模式", Toast.LENGTH_SHORT).show();
                }
                // Stores the current BOE and sandbox flags as the "last" values in the
                // debug-switch preferences.
                PrivacyFlagStore.putBoolean(DebugSwitchInfo.PREFS, "is_boe_last", config.sdkConfig.mIsBoe, context);
                PrivacyFlagStore.putBoolean(DebugSwitchInfo.PREFS, "is_sandbox_last", config.sdkConfig.mIsSandBox, context);
            }

            // Runs in the main process even when sdkConfig is missing.
            LocationCommon.reportCountryCache(context);
            LocationCommon.registLocationContext(context);
            initModule(ModuleName.MAIN_PROCESS_LAST);
        }

        // Runs in every process on AsyncTask's serial executor, off the calling thread.
        // Looper.prepare gives that worker thread a Looper, which code that creates a Handler on
        // it needs.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            Looper.prepare();
            initModule(ModuleName.BACKGROUND);

            IGodzillaService godzillaService = ModuleManager.INSTANCE.getService(IGodzillaService.class);
            godzillaService.start();
        });

        // Every sub-module is initialized here except those of the start-up stages, which their own
        // steps start (the home-activity one in initOnHomeActivity(), once the home activity exists).
        List<SubModule> submodules = ModuleManager.INSTANCE.getAllSubModules();
        // Covers every process. A sub-module is skipped when its name equals the name of any
        // ModuleName stage.
        for (SubModule subModule : submodules) {
            // the stages' modules are initialized by their own steps
            if (Arrays.stream(ModuleName.values()).anyMatch(stage -> stage.getName().equals(subModule.getName()))) {
                continue;
            }
            subModule.init();	// Init all sdk module.
        }

        /**
         * Set Glide setTagId method.
         */
        try {
            // Glide throws IllegalArgumentException when a tag id is already set or a request has
            // already started. The exception is logged so that init continues.
            ViewTarget.setTagId(R.id.glide_tag_id);
        } catch (IllegalArgumentException e) {
            Timber.tag(TAG).e(e);
        }

        // Set before the account service is initialized. Any later init() call from this point on
        // takes the replay path.
        sIsInitialized = true;
        tryAddClientUUid();

        // Without extraConfig, init() returns here. That skips account initialization and leaves
        // initFinished unset, so the success paths that need that flag are not reached from this
        // call.
        if (config == null || config.extraConfig == null) {
            return;
        }

        if (ProcessUtils.isInMainProcess(context)) {
            // The user-info context from the account service is shared with the secure, WebView
            // and bridge modules, and it backs DeviceIdHolder's user-id provider.
            accountService.init(context);
            final BsdkUserInfoContext bsdkUserInfoContext = accountService.fetchBsdkUserInfoContext();
            SecureCommon.setUserInfoContext(bsdkUserInfoContext);
            WebViewService.Companion.setBsdkUserInfo(bsdkUserInfoContext);
            BridgeService.INSTANCE.setBsdkUserInfo(bsdkUserInfoContext);
            // The provider calls getUserId() every time it is asked, instead of capturing one
            // value when it is registered.
            DeviceIdHolder.setUserIdProvider(new DeviceIdHolder.UserIdProvider() {
                @Override
                public String getUserId() {
                    return bsdkUserInfoContext.getUserId();
                }
            });
        }

        // Marks the synchronous part as finished. If the device-id response came in earlier,
        // success is reported here rather than in the posted runnable.
        if (initWraper != null) {
            initWraper.initFinished = true;
            if (initWraper.deviceIdReady) {
                initCallback.onSuccess(InitResultUtils.getSucInitResult(getDeviceID(context)));
                loadCloudInfoAfterDidReady();
                gsdkInitMonitor("init success", 0);
                ModuleManager.INSTANCE.getService(ISecureService.class).setParams(TeaAgent.getServerDeviceId(),
                        TeaAgent.getInstallId());
            }
        }
    }

    /**
     * Creates a client UUID only when DeviceIdHolder has none, so the existing value is kept
     * across launches as long as DeviceIdHolder still holds it.
     */
    private void tryAddClientUUid() {
        Timber.tag("Channel").d("tryAddClientUUid -> ");
        if (DeviceIdHolder.getClientUuid() == null) {
            DeviceIdHolder.setClientUuid(DeviceIdHolder.createClientUuid());
        }
    }

    /**
     * This overload has an empty body and never calls its callback.
     */
    @Override
    public void init(Context context, String channelOp, InitCallback initCallback, IService... iServices) {
    }

    /**
     * hasRequestedCloud makes loadCloudInfo run at most once per instance, even though both the
     * wrapper and the two success paths call this method.
     */
    private void loadCloudInfoAfterDidReady() {
        if (!this.hasRequestedCloud) {
            this.cloudService.loadCloudInfo();
            this.hasRequestedCloud = true;
        }
    }

    /**
     * 请求权限, 只在Activity中调用。
     *
     * @param activity 当前Activity
     * @param permissions 请求权限的列表或者数组
     * @param listener 结果返回回调
     */
    @Override
    public void requestPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        // Checking and requesting the permissions is left to PermissionController, whose result
        // comes back through dispatchPermissionResult.
        PermissionController.checkPermission(activity, permissions, listener);
    }

    /**
     * 在Activity的onRequestPermissionsResult方法中调用此方法
     *
     * @param activity 当前Activity
     * @param requestCode 请求码
     * @param permissions 请求权限的列表或者数组
     * @param grantResults 结果列表，综合permissions
     */
    @Override
    public void dispatchPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionController.dispatchPermissionResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public Map<String, String> getBasicData(Context context) {
        Map<String, String> map = new HashMap<>();
        // Builds a fresh map on each call and fills it with the AppLog common network parameters.
        NetUtil.putCommonParams(map, false);
        return map;
    }

    @Override
    public String getDeviceID(Context context) {
        // init() uses this value to decide whether a repeated call can succeed at once or has to
        // send a new request.
        return AppLogContext.getInstance().getServerDeviceId();
    }

    @Override
    public String getInstallID(Context context) {
        return AppLogContext.getInstance().getInstallId();
    }

    @Override
    public String getSdkOpenId(Context context) {
        return accountService.getSdkOpenId(context);
    }

    @Override
    public String getChannelOp(Context context) {
        // Returns an empty string when no config or sdkConfig has been loaded.
        if (null == config || config.sdkConfig == null) {
            return "";
        }
        return config.sdkConfig.getChannelOp();
    }

    @Override
    public String getChannel(Context context) {
        // Channel resolution takes the context together with the loaded sdkConfig.
        return ChannelResolver.getChannel(context, config.sdkConfig);
    }

    @Override
    public String getGSDKVersion() {
        // The version is a fixed string literal.
        return "2.11.0-dev1";
    }

    @Override
    public void onEvent(String event, JSONObject extraInfo) {
        AppLogNewUtils.onEventV3(event, extraInfo);
    }

    @Override
    public void monitorEvent(String category, JSONObject metric, JSONObject extraInfo, JSONObject logInfo) {
        MonitorManager.INSTANCE.reportLog(category, metric, extraInfo, logInfo);
    }

    @Override
    public void appWillOpenUrl(Uri uri, Context context) {
        try {
            // Does nothing when the reflective lookup in init() failed. Exceptions from the
            // reflective call are wrapped in RuntimeException and rethrown.
            if (appWillOpenUrlMethod != null && adjustServiceClass != null) {
                Object adjustService = ModuleManager.INSTANCE.getService(adjustServiceClass);
                appWillOpenUrlMethod.invoke(adjustService, uri, context);
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onEventWithAdjust(String event, String prefix, JSONObject extraInfo) {
        // The event is always logged through AppLog first. Only after that is it forwarded to the
        // optional service, when that service was found.
        AppLogNewUtils.onEventV3(event, extraInfo);
        try {
            if (onEventWithAdjustMethod != null && adjustServiceClass != null) {
                Object adjustService = ModuleManager.INSTANCE.getService(adjustServiceClass);
                onEventWithAdjustMethod.invoke(adjustService, event, prefix, extraInfo);
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
        accountService.login(activity, callback);
    }

    @Override
    public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
        accountService.logout(context, callback);
    }

    @Override
    public int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback) {
        return accountService.bindUser(activity,callback);
    }

    @Override
    public boolean isLogin() {
        return accountService.isLogin();
    }

    @Override
    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
        accountService.switchLogin(activity, callback);
    }

    @Override
    public void initOnHomeActivity(Context context) {
        // The context must be an Activity. A deep link whose scheme RouterUtil accepts is opened
        // through SmartRouter before the location report and the home-activity module
        // initialization.
        if (((Activity) context).getIntent().getData() != null && RouterUtil.isRouteMatch(((Activity) context).getIntent().getData().getScheme())) {
            SmartRouter.buildRoute(context, ((Activity) context).getIntent().getData().toString()).open();
        }
        LocationCommon.reportLocation(((Activity) context).getApplication());
        // Initializes the HOME_ACTIVITY stage module, which init() leaves out of its loop over all
        // sub-modules.
        SubModule module = ModuleManager.INSTANCE.getSubModuleByName(ModuleName.HOME_ACTIVITY);
        if (module != null) {
            module.init();
        }
        accountService.initOnHomeActivity(context);
    }

    @Override
    public void pay(Activity activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        accountService.pay(activity, payInfo, callback);
    }

    @Override
    public void queryGoods(Context context, QueryGoodsParams queryGoodsParams, IPayCallback<RocketGoods> callback) {
        accountService.queryGoods(context, queryGoodsParams, callback);
    }

    @Override
    public <T> T getComponent(Class<T> cls) {

        // Hands back whatever ModuleManager has registered for the requested class.
        return ModuleManager.INSTANCE.getService(cls);
    }

    @Override
    public void loginNoUI(Activity activity, int loginType, IAccountCallback<UserInfoResult> callback) {
        accountService.loginNoUI(activity, loginType, callback);
    }

    @Override
    public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback) {
        accountService.createVisitor(activity, callback);
    }

    @Override
    public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) {
        accountService.getHistoryAccount(callback);
    }

    @Override
    public void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback) {
        accountService.deleteHistoryAccount(userId, callback);
    }

    @Override
    public void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback) {
        accountService.switchAccountNoUI(userId, callback);
    }

    @Override
    public boolean isCanAutoLoginNoUI() {
        return accountService.isCanAutoLoginNoUI();
    }

    @Override
    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
        accountService.autoLoginNoUI(callback);
    }

    @Override
    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
        accountService.autoLoginWithPoorNetwork(activity, callback);
    }

    @Override
    public void authBindNoUI(Activity activity, int token, IAccountCallback<UserInfoResult> callback) {
        accountService.authBindNoUI(activity, token, callback);
    }

    @Override
    public void unBindNoUI(Activity activity, int token, IAccountCallback<UserInfoResult> callback) {
        accountService.unBindNoUI(activity, token, callback);
    }

    @Override
    public void createSuccessionCode(String did, IAccountCallback<SuccessionCodeResult> callback) {
        accountService.createSuccessionCode(did, callback);
    }

    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo info, IAccountCallback<UserInfoResult> callback) {
        accountService.loginNoUIWithSuccessionCode(activity, info, callback);
    }

    @Override
    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
        accountService.querySuccessionCode(callback);
    }

    @Override
    public void changeSuccessionCode(Activity activity, String originCode, IAccountCallback<SuccessionCodeResult> callback) {
        accountService.changeSuccessionCode(activity, originCode, callback);
    }

    @Override
    public void forceRebindNoUI(Activity activity, int targetPlatform, int sourcePlatform, IAccountCallback<UserInfoResult> callback) {
        accountService.forceRebindNoUI(activity, targetPlatform, sourcePlatform, callback);
    }

    @Override
    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
        accountService.lastAccountLogin(callback);
    }

    @Override
    public void connectAccount(Activity activity, int accountPlatform, IAccountCallback<UserInfoResult> callback) {
        accountService.connectAccount(activity, accountPlatform, callback);
    }

    /**
     * Resets both flags, so success needs a new device-id response and a new end of init() before
     * it can be reported.
     */
    protected void clearInitWraper() {
        if (initWraper != null) {
            initWraper.initFinished = false;
            initWraper.deviceIdReady = false;
        }
    }

    /**
     * checkEmulator
     *
     * @param callback 模拟器检测结果回调
     */
    @Override
    public void isEmulator(IEmulatorCallback<Boolean> callback) {
        // A null callback returns at once, and no emulator check is run.
        if (callback == null) {
            return;
        }
        ISecureService iSecureService = ModuleManager.INSTANCE.getService(ISecureService.class);
        // Adapts the secure service's callback, whose methods are named OnSuccess and OnFailed, to
        // the caller's IEmulatorCallback.
        iSecureService.isEmulatorBackUp(new ISecureEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String emulatorValueMap) {
                callback.onSuccess(isEmulator, emulatorValueMap);
            }

            @Override
            public void OnFailed(int code, String errorMsg) {
                callback.onFailed(code, errorMsg);
            }
        });
    }

    /**
     * 在 MainActivity 中调用此方法
     * 处理 dplink
     *
     * @param activity 当前Activity
     * @param intent   Intent
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        IMainInternalService iMainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        // A route is opened only when the activity's canonical name equals the configured
        // mainActivityName and the intent's data scheme passes RouterUtil.isRouteMatch.
        if (activity.getClass().getCanonicalName().equals(iMainInternalService.getSdkConfig().mainActivityName)) {
            if (intent != null && intent.getData() != null && RouterUtil.isRouteMatch(intent.getData().getScheme())) {
                SmartRouter.buildRoute(activity, intent.getData().toString()).open();
            }
        }
    }

    @Override
    public int getCurrentNetState(Context context) {
        return NetworkStateUtil.INSTANCE.getNetState(context);
    }

    @Override
    public void setGMPatchVersion(Context context, String patchVersion) {
        // ParamsStore receives whatever GameSdkConfig.getGMPatchVersion() returns, not the
        // patchVersion argument directly.
        PrivacyFlagStore.putString("gm_patch_version", patchVersion, context);
        ParamsStore.getInstance().put("gm_patch_version", GameSdkConfig.getGMPatchVersion());
    }

    @Override
    public void onLaunchEvent(Activity activity) {
        JSONObject object = new JSONObject();
        try {
            // A launch without intent data is logged as launch_method "enter_launch". Otherwise
            // the log carries the URI and its gd_label query value: "?gd_label=abc" gives "abc",
            // and a missing parameter gives "". A JSON error is ignored, and the log is still sent
            // with whatever was already put.
            if (activity.getIntent() == null || activity.getIntent().getData() == null) {
                object.put("launch_method", "enter_launch");
            } else {
                Uri uri = activity.getIntent().getData();
                String gdLabel = uri.getQueryParameter("gd_label");
                object.put("deep_link", uri);
                object.put("gd_label", gdLabel == null ? "" : gdLabel);
            }
        } catch (Exception e) {

        }

        IMainInternalService iMainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        iMainInternalService.sendLog("launch_log", object);
    }

    @Override
    public void setGameInfo(Context context, JSONObject gameInfoJson) {
        PermissionUserActionHelper.setGameInfo(context, gameInfoJson);
    }

    @Override
    public boolean isHeadsetPlugged(Context context) {
        // The headset, battery and brightness methods that follow all delegate to the static
        // helpers in the broadcast Manager.
        return Manager.isHeadsetPlugged(context);
    }

    @Override
    public void headsetRegisterReceiver(Context context, final StateChangedCallback callback) {
        Manager.headsetRegisterReceiver(context, callback);
    }

    @Override
    public void headsetUnregisterReceiver(Context context) {
        Manager.headsetUnregisterReceiver(context);
    }

    @Override
    public boolean isCharging(Context context) {
        return Manager.isCharging(context);
    }

    @Override
    public void batteryRegisterReceiver(Context context, final StateChangedCallback callback) {
        Manager.batteryRegisterReceiver(context, callback);
    }

    @Override
    public void batteryUnregisterReceiver(Context context) {
        Manager.batteryUnregisterReceiver(context);
    }

    @Override
    public double getBatteryLevel(Context context) {
        return Manager.getBatteryLevel(context);
    }

    @Override
    public void setDebug(Context ctx, boolean isDebug) {
        // true starts debug mode and false stops it, both through DebugFlagManager.
        if (isDebug) {
            DebugFlagManager.get().startDebug(ctx);
        } else {
            DebugFlagManager.get().stopDebug(ctx);
        }
    }

    @Override
    public void setBoe(Context ctx, boolean isBoeOpen, String boeHeader) {
        // Hands the BOE switch and header to DebugFlagManager. init() later reads the BOE values
        // from the DebugSwitchInfo preferences.
        DebugFlagManager.get().setBoeflag(ctx, isBoeOpen, boeHeader);
    }

    @Override
    public void setSandbox(Context ctx, boolean isSandboxOpen) {
        if (isSandboxOpen) {
            DebugFlagManager.get().startSandBox(ctx);
        } else {
            DebugFlagManager.get().stopSandBox(ctx);
        }
    }

    @Override
    public boolean isDebugEnable() {
        // Reads the same debug flag that chose the log tree during the attach stage.
        return SdkCoreData.getInstance().isDebug();
    }

    @Override
    public boolean isBOEEnable(Context context) {
        // Reads the flag from the DebugSwitchInfo preferences rather than from the loaded config.
        return DebugSwitchInfo.isBoeFlagOpen(context);
    }

    @Override
    public boolean isSandboxEnable(Context context) {
        return DebugSwitchInfo.isSandBoxFlagOpen(context);
    }

    @Override
    public void querySdkOpenIdWithUserId(long userId, final QuerySdkOpenIdCallback callback) {
        accountService.querySdkOpenIdWithUserId(userId, callback);
    }

    @Override
    public float getScreenBrightness(Activity activity) {
        return Manager.getScreenBrightness(activity);
    }

    @Override
    public void setScreenBrightness(Activity activity, float brightness) {
        Manager.setScreenBrightness(activity, brightness);
    }

    /**
     * A stage whose module was not loaded is logged at info level and skipped. It does not throw.
     */
    private void initModule(ModuleName moduleName) {

        SubModule subModule = ModuleManager.INSTANCE.getSubModuleByName(moduleName);
        if (subModule != null) {
            subModule.init();
        } else {
            Timber.tag(TAG).i("模块：" + moduleName.getName() + " 没有加载");
        }
    }

    /**
     * get latest login userInfo
     *
     * @param activity current activity
     * @param callback get userInfo callback
     */
    @Override public void getLatestUserInfo(Activity activity, ILoginInfoCallback callback) {
        accountService.getLatestUserInfo(activity, callback);
    }

    @Override public void requestTrackSDKEvent(String eventName, JSONObject json) {
        // Sends the named event through the main internal service's sendLog, the same path that
        // onLaunchEvent uses.
        IMainInternalService mainInternalService =
                ModuleManager.INSTANCE.getService(IMainInternalService.class);

        mainInternalService.sendLog(eventName, json);
    }

    @Override
    public LatestUserInfo getLatestUserInfoSync() {
        // Returns synchronously whatever the account service reports for the most recent login.
        return accountService.getLatestUserInfoSync();
    }
    @Override
    public void setupFacebookAutoEnabled(boolean enable) {
        accountService.setupFacebookAutoEnabled(enable);
    }


    @Override public void verifyActivationCodeWithoutUI(String activationCode,
            IAccountCallback<UserInfoResult> callback) {
        accountService.verifyActivationCodeWithoutUI(activationCode, callback);
    }

    @Override
    public boolean queryAgeGateStatus() {
        // The age-gate methods below all forward directly to the account service.
        return accountService.queryAgeGateStatus();
    }

    @Override
    public void modifyAgeGateStatus(boolean ageGateStatus) {
        accountService.modifyAgeGateStatus(ageGateStatus);
    }

    @Override
    public void judgeAgeGate(IAccountCallback<AgeGateResult> callback) {
        accountService.judgeAgeGate(callback);
    }

    @Override
    public void ageGate(Activity activity, IAgeGateCallback callback) {
        accountService.ageGate(activity, callback);
    }

    @Override public void hasOpenFriendChainPermission(int rocketPlatformType,
            final ICallback<ChainPermissionResult> callback) {
        accountService.hasOpenFriendChainPermission(rocketPlatformType, callback);
    }

    @Override
    public void setMinorLimit(String rocketAppId, String channelOp, String rocketSdkOpenId, IMinorsCallback callback) {
        // The minors-limit setter and getter both delegate to the account service, which answers
        // through IMinorsCallback.
        accountService.setMinorLimit(rocketAppId, channelOp, rocketSdkOpenId, callback);
    }

    @Override
    public void getMinorLimit(String rocketAppId, String rocketSdkOpenId, IMinorsCallback callback) {
        accountService.getMinorLimit(rocketAppId, rocketSdkOpenId, callback);
    }

    @Override
    public void changeLanguage(Context context, String language) {
        LanguageUtil.setLanguage(context, language);
    }

    @Override
    public void queryProducts(List<String> productIds, IQueryProductsCallback callback) {
        // Product queries, extra pay callbacks and preregister awards all forward to the account
        // service, like pay and queryGoods.
        accountService.queryProducts(productIds, callback);
    }

    @Override
    public void registerExtraPayCallback(IPayCallback<RocketPayResult> callback) {
        accountService.registerExtraPayCallback(callback);
    }

    @Override
    public void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        accountService.receivePreregisterAwards(context, payInfo, callback);
    }

    /**
     * gsdk初始化结果监控
     * status:0为成功，其他为失败码
     * error_msg:gsdk返回的信息
     */
    public static void gsdkInitMonitor(String error_msg, int status) {
        // Builds {"status", "error_msg"}, where status is 0 for success. The failure path passes
        // exception.code as the status, for example. Any exception is printed and never rethrown.
        try {
            JSONObject data = new JSONObject();
            data.put("status", status);
            data.put("error_msg", error_msg);
            sendMonitorCommonLog(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendMonitorCommonLog(JSONObject data) {
        // The same payload is sent under one key to both MonitorManager and SdkMonitorManager.
        String key = "game_debug_monitor";
        MonitorManager.INSTANCE.reportCommonLog(key, data);
        SdkMonitorManager.INSTANCE.monitorCommonLog(key, data);
    }
}
