/*
 * Declares the cloud configuration endpoint in two forms over the same GET path and query-map
 * parameters: as LiveData wrapping an ApiResponse, for observing, and as a Call, for enqueueing
 * with a callback.
 */
package sdk.main;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.module.cloud.RequestCloudResponse;

import java.util.Map;

/**
 * Retrofit interface for the cloud configuration service.
 */
public interface CloudApi {

    @GET("gsdk/account/request_cloud")
    LiveData<ApiResponse<RequestCloudResponse>> requestCloudLiveData(@QueryMap Map<String, String> params);

    @GET("gsdk/account/request_cloud")
    Call<RequestCloudResponse> requestCloud(@QueryMap Map<String, String> params);

}
