/*
 * Asks the game server whether the device is an emulator and reports the answer to a caller's
 * callback and to two monitoring sinks. checkEmulator sends one asynchronous request and saves a
 * valid answer as "true" or "false" under is_emulator in PrivacyFlagStore. Failure paths go
 * through loadCachedResult, which answers from that saved value when one exists. A success logs an
 * all-devices event with the round-trip time. A failure logs both the all-devices and the error
 * event plus a debug log, even when the cached value still lets the callback succeed.
 */
package sdk.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.EmulatorResult;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.emulator.EmulatorResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import sdk.base.HttpResponse;
import sdk.base.MonitorUtils;
import sdk.base.PrivacyFlagStore;
import sdk.base.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class EmulatorChecker {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile EmulatorChecker instance;
    private IRetrofitService retrofitService;
    private IRetrofit retrofit;
    public static final String KEY_IS_EMULATOR = "is_emulator";
    public static final String UNKNOWN = "unknown";

    public static final String EVENT_DEVICE_ALL = "device_is_emulator_all";
    public static final String EVENT_DEVICE_ERROR = "device_is_emulator_error";

    private static final String MONITOR_CHANNEL = "game_debug_monitor";
    // 本地错误 code
    public static final int ERROR_CODE_EXCEPTION = -3000;

    public static EmulatorChecker getInstance() {
        if (instance == null) {
            synchronized (EmulatorChecker.class) {
                if (instance == null) {
                    instance = new EmulatorChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once per process through getInstance, and the client made here is reused by every
     * check.
     */
    private EmulatorChecker() {
        this.retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        this.retrofit = this.retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    public void checkEmulator(final ICallback<EmulatorResult> callback) {

        // Taken before enqueueing, so the reported duration covers the whole network round trip.
        final long startTime = System.currentTimeMillis();

        EmulatorStatusApi emulatorStatusApi = this.retrofit.create(EmulatorStatusApi.class);
        emulatorStatusApi.fetchEmulatorStatus(true).enqueue(new ResponseCallback<EmulatorResponse>() {
            @Override
            public void onResponse(Call<EmulatorResponse> call, HttpResponse<EmulatorResponse> response) {

                if (response == null || !response.isSuccessful()) {
                    if (response == null) {
                        return;
                    }

                    final String message = response.errorBody() != null ? response.errorBody().toString() : "fail";
                    int code = response.code();
                    // An HTTP code of 0 is reported as -1, so a failure never carries the 0 used
                    // for success.
                    if (code == 0) {
                        code = -1;
                    }
                    loadCachedResult(code, message, callback);

                    return;
                }

                EmulatorResponse body = response.body();
                // A reply can be HTTP-successful yet still fail. A nonzero body code or a missing
                // data block takes the cached path with the body's own code and message.
                if (body == null || body.code != 0 || body.data == null) {
                    final String message = body != null ? body.message : "fail";
                    final int code = body != null ? body.code : response.code();
                    loadCachedResult(code, message, callback);
                    return;
                }

                boolean isEmulator = body.data.isEmulator;
                // Saved before the callback runs, so a later failed check can fall back to this
                // answer.
                PrivacyFlagStore.put(KEY_IS_EMULATOR, String.valueOf(isEmulator), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                if (null != callback) {
                    EmulatorResult result = new EmulatorResult(body.code, body.message, isEmulator);
                    callback.onSuccess(result);
                } else {
                    loadCachedResult(body.code, body.message, callback);
                    return;
                }

                // Reached only when a callback was given; timing and the success event follow the
                // callback.
                long endTime = System.currentTimeMillis();
                reportResult(endTime - startTime, isEmulator);
            }

            @Override
            public void onFailure(Call<EmulatorResponse> call, Throwable throwable) {
                // Transport errors carry the local code -3000 with the throwable's message, or an
                // empty reason when the throwable is null.
                loadCachedResult(ERROR_CODE_EXCEPTION, throwable != null ? throwable.getMessage() : "", callback);
            }
        });

    }

    // Falls back to the result cached by the last successful check
    private void loadCachedResult(int code, String reason, ICallback<EmulatorResult> callback) {
        String isEmulatorCache = PrivacyFlagStore.get(KEY_IS_EMULATOR, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), UNKNOWN);
        // With no earlier success stored, the callback fails with isEmulator false.
        if (UNKNOWN.equals(isEmulatorCache)) {
            if (callback != null) {
                callback.onFailed(new EmulatorResult(code, reason, false));
            }
            reportError(code, reason, "unkonwn");
        } else {
            // A stored value overrides the error. For example, a timeout with "true" cached still
            // gives onSuccess(0, "success", true), while the error event keeps the original code
            // and reason.
            boolean isEmulator = Boolean.parseBoolean(isEmulatorCache);
            if (callback != null) {
                callback.onSuccess(new EmulatorResult(0, "success", isEmulator));
            }
            reportError(code, reason, String.valueOf(isEmulator));
        }
    }

    public void reportResult(long dur, boolean isEmulator) {
        // Status 0 with error code 0 marks a success in the monitoring events.
        JSONObject statusJson = buildStatusJson(0, 0);

        JSONObject duration = buildDurationJson(dur);

        JSONObject deviceJson = buildDeviceJson(String.valueOf(isEmulator));

        monitorEvent(EVENT_DEVICE_ALL, statusJson, duration, deviceJson);
        reportDebugLog(buildDeviceJson(String.valueOf(isEmulator)));
    }

    /**
     * Both events share one device object holding the error code and message, and each gets status
     * 1 with that code.
     */
    public void reportError(int code, String reason, String isEmulator) {
        JSONObject deviceJson = buildDeviceJson(isEmulator);
        try {
            deviceJson.put("error_code", code);
            deviceJson.put("error_msg", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        monitorEvent(EVENT_DEVICE_ALL, buildStatusJson(1, code), null, deviceJson);
        monitorEvent(EVENT_DEVICE_ERROR, buildStatusJson(1, code), null, deviceJson);
        reportDebugLog(deviceJson);
    }

    /**
     * The device details travel under an "extra" key, and the same payload goes to both monitoring
     * sinks.
     */
    private void monitorEvent(String event, JSONObject statusJson, JSONObject duration, JSONObject deviceJson) {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("extra", deviceJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MonitorUtils.monitorEvent(event, statusJson, duration, extraJson);

        SdkMonitorManager.INSTANCE.monitorEvent(event, statusJson, duration, extraJson);
    }

    private JSONObject buildStatusJson(int status, int errorCode) {
        JSONObject statusJson = new JSONObject();
        try {
            statusJson.put("status", status);
            statusJson.put("error_code", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statusJson;
    }

    private static JSONObject buildDurationJson(long duration) {
        JSONObject durationJson = new JSONObject();
        try {
            // A negative duration, such as after the clock moves back, leaves the object empty.
            if (duration >= 0) {
                durationJson.put("duration", duration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return durationJson;
    }

    private JSONObject buildDeviceJson(String isEmulator) {
        JSONObject deviceJson = new JSONObject();
        try {
            deviceJson.put("device_id", AppLogContext.getInstance().getServerDeviceId());
            deviceJson.put(KEY_IS_EMULATOR, isEmulator);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceJson;
    }

    /**
     * Debug logs go to the game_debug_monitor channel through both log sinks.
     */
    private void reportDebugLog(JSONObject deviceJson) {
        MonitorManager.INSTANCE.reportCommonLog(MONITOR_CHANNEL, deviceJson);
        SdkMonitorManager.INSTANCE.monitorCommonLog(MONITOR_CHANNEL, deviceJson);
    }
}
