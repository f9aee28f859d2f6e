/*
 * Supplies A/B test settings to the settings framework. request() fetches them synchronously with
 * the user id and creation time read from ABTestService, and toResponse() turns the mapped reply
 * into the framework's Response. A transport failure or a message other than "success" yields a
 * Response whose success is false.
 */
package sdk.main;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.abtest.impl.ABTestService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONObject;

import timber.log.Timber;

public class AbTestSettingsRequest implements RequestService {
    @Override
    public Response request() {
        IRetrofit retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
        AbTestSettingsApi abTestSettingsApi = retrofit.create(AbTestSettingsApi.class);

        // The cast requires the registered IABTestService to be ABTestService; any other
        // implementation throws ClassCastException out of request().
        ABTestService abTestService = (ABTestService) ModuleManager.INSTANCE.getService(IABTestService.class);

        Call<AbTestSettingsResponse> call  = abTestSettingsApi.fetchSettings(true, abTestService.getSdkOpenId(), abTestService.getCreateTime());
        AbTestSettingsResponse response = null;
        try {
            // execute() blocks the calling thread until the reply arrives. An exception leaves
            // response null, which the check below turns into a failed Response.
            response = call.execute().body();
            Timber.tag("{IABTestService}").i("perfrom request abtest settings success.");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(response == null || !response.isSuccess()){
            Response res = new Response();
            res.success = false;
            return res;
        }
        return toResponse(response);
    }

    private Response toResponse(AbTestSettingsResponse response) {
        // With no data block this returns null, so request() can hand back null even for a
        // "success" message.
        if(response.data != null){
            Response res = new Response();
            try {
                // A missing map becomes an empty JSONObject. If a conversion throws, the partly
                // filled Response is still returned.
                JSONObject settings = response.data.settings != null ? new JSONObject(response.data.settings) : new JSONObject();
                res.success = response.isSuccess();
                res.settingsData = new SettingsData(settings, null);
                res.vidInfo = response.data.vidInfo != null ? new JSONObject(response.data.vidInfo) : new JSONObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }
        return null;
    }
}
