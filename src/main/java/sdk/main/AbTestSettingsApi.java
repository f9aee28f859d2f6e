/*
 * HTTP interface for the settings endpoint: one GET carries the user's unique id and register time
 * as query parameters, with common parameters requested by the flag.
 */
package sdk.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

public interface AbTestSettingsApi {

    @GET("/service/settings/v3/")
    Call<AbTestSettingsResponse> fetchSettings(@AddCommonParam boolean addCommonParams, @Query("user_unique_id") String user_unique_id, @Query("user_register_time") String user_register_time);

}
