/*
 * Checks the API interfaces through the network layer of the started SDK: each request is built
 * from the interface's annotations, sent to the test server, and its answer is parsed into the
 * response classes. It covers synchronous execute, relative URLs, enqueue with callbacks on the
 * main thread, JSON and form bodies, and the LiveData form that sends only when observed.
 * lastRequest finds the newest GET to a path among the server's recorded requests.
 */
package com.bytedance.ttgame.framework.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.cdkey.GiftExchangeRequest;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cloud.RequestCloudResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.server.GameServer;
import com.bytedance.ttgame.testsupport.SdkTest;
import com.ss.android.common.applog.NetUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdk.base.HttpResponse;
import sdk.base.ResponseCallback;
import sdk.main.AbTestSettingsApi;
import sdk.main.AbTestSettingsResponse;
import sdk.main.CloudApi;
import sdk.main.EmulatorStatusApi;
import sdk.main.GiftCodeApi;
import sdk.main.RedPacketRelationApi;
import sdk.main.WhiteListApi;

/** The API interfaces through the started SDK's network layer, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class RetrofitServiceTest extends SdkTest {

    @Test
    public void apisReachTheServerAsAnnotated() throws Exception {
        startGame();
        GameServer server = server();
        IRetrofitService service = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        // The IRetrofit built on the GSDK server URL is shared by most of the calls below.
        IRetrofit gsdk = service.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);

        // execute: queries plus the common params
        AbTestSettingsResponse settings = gsdk.create(AbTestSettingsApi.class).fetchSettings(true, "open-1", "1700").execute().body();
        assertTrue(settings.isSuccess());
        assertEquals("1700", settings.data.settings.get("user_register_time"));
        String sent = lastRequest(server, "/service/settings/v3/");
        // The annotated queries come first and in order, followed by "&" and the common params,
        // e.g. "?user_unique_id=open-1&user_register_time=1700&...".
        assertTrue(sent, sent.startsWith("GET /service/settings/v3/?user_unique_id=open-1&user_register_time=1700&"));
        Map<String, String> common = new HashMap<>();
        // Fills a map with the same common params through NetUtil, so the test compares against
        // the values the SDK itself would add.
        NetUtil.putCommonParams(common, true);
        // Putting "&" on both sides of the device id stops a longer value that only starts with
        // the id from matching.
        assertTrue(sent, sent.contains("&device_id=" + common.get("device_id") + "&") && sent.contains("&aid=" + common.get("aid")));

        // a relative @Url; an answer parsed into the response classes
        assertTrue(gsdk.create(WhiteListApi.class).fetchWhiteList(true, "/gsdk/web/whitelist").execute().body().data.whiteList.contains("127.0.0.1"));
        assertTrue(lastRequest(server, "/gsdk/web/whitelist").contains("&aid=" + common.get("aid")));
        assertEquals(0, gsdk.create(EmulatorStatusApi.class).fetchEmulatorStatus(false).execute().body().code);
        assertTrue(server.requests().contains("GET /gsdk/misc/emulator_status"));

        // enqueue with path and queries, from CDKeyService's fixed base URL, answered on the main thread
        GiftCodeApi giftApi = service.createNewRetrofit("https://us.online.example").create(GiftCodeApi.class);
        AtomicReference<HttpResponse<CDkeyExchangeResult>> reply = new AtomicReference<>();
        giftApi.redeemCdKey("42", "42", "GSDK2026", "token", "role", "s1").enqueue(new ResponseCallback<CDkeyExchangeResult>() {
            @Override
            public void onResponse(Call<CDkeyExchangeResult> call, HttpResponse<CDkeyExchangeResult> response) {
                // enqueue delivers the callback on the main looper, checked here before the
                // response is stored.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                reply.set(response);
            }

            @Override
            public void onFailure(Call<CDkeyExchangeResult> call, Throwable t) {
                fail(String.valueOf(t));
            }
        });
        // waitFor polls until the callback has stored a response.
        waitFor("cdkey reply", () -> reply.get() != null);
        assertEquals(0, reply.get().body().code);
        // The first argument fills the path segment and the rest become queries in their declared
        // order.
        assertTrue(server.requests().contains("GET /game/cdkey/api/use/42?aid=42&cdkey=GSDK2026&access_token=token&role_id=role&server_id=s1"));

        // a JSON body
        GiftExchangeRequest request = new GiftExchangeRequest("act", "proc", "token", "did", "s1", "role", "h5");
        assertEquals(0, giftApi.exchangeGift("42", request).execute().body().code);
        // lastBody returns the raw body of the last request to the path; the request object is
        // sent as JSON with snake_case field names.
        JSONObject body = new JSONObject(server.lastBody("/act/42/process/exec"));
        assertEquals("act", body.getString("activity_id"));
        assertEquals("role", body.getString("role_id"));

        // form fields
        Map<String, Object> fields = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the form body has a fixed order; the space in "u
        // 1" is expected to be encoded as %20.
        fields.put("inviter", "u 1");
        fields.put("count", 2);
        assertTrue(gsdk.create(RedPacketRelationApi.class).buildRelation(false, fields).execute().isSuccessful());
        assertEquals("inviter=u%201&count=2", server.lastBody("/api/red_packet/build_relation"));
        assertTrue(server.requests().contains("POST /api/red_packet/build_relation"));

        // the LiveData form, sent when observed
        LiveData<ApiResponse<RequestCloudResponse>> cloud =
                gsdk.create(CloudApi.class).requestCloudLiveData(Collections.singletonMap("channel_id", "c1"));
        AtomicReference<ApiResponse<RequestCloudResponse>> cloudReply = new AtomicReference<>();
        // Observing starts the request; observeForever needs no lifecycle owner.
        cloud.observeForever(cloudReply::set);
        waitFor("cloud reply", () -> cloudReply.get() != null);
        assertTrue(cloudReply.get().isSuccessful());
        // The protocol URL in the answer is built on the test server's own URL.
        assertEquals(server.url() + "/protocol/user.html", cloudReply.get().body.data.protocolUrl);
        assertTrue(server.requests().contains("GET /gsdk/account/request_cloud?channel_id=c1"));
    }

    private static String lastRequest(GameServer server, String path) {
        // The last match wins, and String.valueOf turns no match into "null", so a following
        // startsWith or contains check fails with a message instead of throwing.
        String found = null;
        for (String r : server.requests()) {
            if (r.startsWith("GET " + path + "?")) {
                found = r;
            }
        }
        return String.valueOf(found);
    }
}
