/*
 * Fetches the cloud configuration row, caches it through the request-cloud DAO, and exposes it as
 * LiveData of Resource. fetchCloudData builds an anonymous NetworkBoundResource whose hooks share
 * the DAO and the Retrofit instance created once in the constructor. createCall sends the channel
 * id to the cloud endpoint, saveCallResult writes the returned data into the DAO, loadFromDb reads
 * the last stored row, and shouldFetch gates the network call. A saved result and a failed fetch
 * both send a login_initialization log event through sendLoginInitLog.
 */
package sdk.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.RequestCloudResponse;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.ss.android.common.applog.TeaAgent;

import sdk.base.NetworkBoundResource;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Cloud repository implementation backed by the local DAO and Retrofit.
 */
class CloudRepositoryImpl implements CloudRepository {
    private static final String TAG = "CloudRepository";
    private final RequestCloudDao dao;
    private final IRetrofit retrofit;

    public CloudRepositoryImpl(RequestCloudDao dao) {
        this.dao = dao;
        // The Retrofit instance is built once per repository against the SDK server URL, and every
        // createCall reuses it.
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    // 拉取cloud数据
    @Override
    public LiveData<Resource<RequestCloudData>> fetchCloudData() {
        return new NetworkBoundResource<RequestCloudData, RequestCloudResponse>(AppExecutors.getInstance()) {

            @Override
            protected void saveCallResult(@NonNull RequestCloudResponse item) {
                // A response without data is neither stored nor logged; a response with data sends
                // a success log, which sendLoginInitLog turns into error_code "0".
                if (item.data != null) {
                    sendLoginInitLog(null, null);
                    // Every saved row gets id 1, so each fetch writes under the same key. A DAO
                    // exception is logged and dropped, so it does not fail the resource.
                    item.data.id = 1;
                    try {
                        dao.insert(item.data);
                    } catch (Exception e) {
                        Timber.tag(TAG).e(e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFetchFailed(RequestCloudResponse response) {
                // A null failure response sends no log. Otherwise the code becomes the error_code
                // string: code 1001 with message "timeout" logs error_code "1001" and error_msg
                // "timeout".
                if (response != null) {
                    sendLoginInitLog(String.valueOf(response.code), response.message);
                }
            }

            @Override
            protected boolean shouldFetch(@Nullable RequestCloudData data) {
                // The network call depends only on whether a server device id is available; the
                // cached row passed in does not affect the decision.
                if (!TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
                    return true;
                }
                return false;
            }

            @NonNull
            @Override
            protected LiveData<RequestCloudData> loadFromDb() {
                // This fallback is returned only when the DAO read throws, and it holds no value.
                MutableLiveData<RequestCloudData> result = new MutableLiveData<>();
                try {
                    return dao.getLast();

                } catch (Exception e) {
                    Timber.tag(TAG).e(e);
                    e.printStackTrace();
                }
                return result;

            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<RequestCloudResponse>> createCall() {
                CloudApi apiService = retrofit.create(CloudApi.class);
                Map<String, String> params = new HashMap<>();
                // channel_id is read from the SDK config's channel op on each call, so a config
                // change takes effect on the next fetch.
                params.put("channel_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
                return apiService.requestCloudLiveData(params);
            }
        }.asLiveData();
    }

    /**
     * Null or empty arguments become error_code "0" and error_msg "", which is how the success
     * path in saveCallResult reports. login_id is read from GameSdkConfig at send time.
     */
    private void sendLoginInitLog(@Nullable String errorCode, @Nullable String errorMsg) {
        JSONObject params = new JSONObject();
        try {
            params.put("error_code", TextUtils.isEmpty(errorCode) ? "0" : errorCode);
            params.put("error_msg", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
            params.put("login_id", GameSdkConfig.getLoginId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_initialization", params);
    }
}
