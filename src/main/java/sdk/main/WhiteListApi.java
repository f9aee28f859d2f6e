/*
 * HTTP GET endpoint whose target URL is given per call; it returns a Call yielding WhiteListInfo,
 * with the boolean bound through AddCommonParam.
 */
package sdk.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.module.bridge.model.WhiteListInfo;

public interface WhiteListApi {
    @GET
    Call<WhiteListInfo> fetchWhiteList(@AddCommonParam boolean addCommonParams, @Url String url);
}
