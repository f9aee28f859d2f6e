/*
 * Declares a Retrofit-style call that fetches IP location info from the server.
 */
package sdk.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.module.loccom.model.BaseResponse;

/**
 * Location service api.
 */
public interface LocationApi {
    /**
     * GET request; each argument becomes a query parameter, sent as ISOLanguage, IP and
     * StrategyVersion.
     */
    @GET("gsdk/misc/location/ipinfo")
    Call<BaseResponse> fetchIpInfo(@Query("ISOLanguage") String locale,
            @Query("IP") String ip,
            @Query("StrategyVersion") int strategyVersion);
}
