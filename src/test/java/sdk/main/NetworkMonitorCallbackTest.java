/*
 * Sends requests through a Retrofit built by the SDK's network service and reads back the records
 * NetworkMonitorCallback leaves in MonitorAgent. A successful call must give one api_all record
 * with status 200 and timing, and no api_error. A call to a closed port must give an api_error
 * with status 1 and the exception's class name, plus an api_all with status 1. The helpers match
 * records by log type and a URL fragment, so each request uses its own IP or port to stay
 * distinguishable.
 */
package sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.loccom.model.BaseResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.testsupport.SdkTest;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdk.base.HttpResponse;
import sdk.base.MonitorAgent;
import sdk.base.ResponseCallback;

/** Requests of the started SDK end in NetworkMonitorCallback's SLA and API-error records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class NetworkMonitorCallbackTest extends SdkTest {

    @Test
    public void successIsSlaAndFailuresAreApiErrorAndSla() throws Exception {
        startGame();
        // Built from GSDK_SERVER_URL, which resolves to wherever gsdk.server points when a call is
        // created.
        IRetrofit gsdk = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
        LocationApi api = gsdk.create(LocationApi.class);

        long sent = System.currentTimeMillis();
        // execute runs synchronously, so sent and answered bracket the whole request and its
        // records can be checked right after.
        assertTrue(api.fetchIpInfo("en", "10.0.0.1", 7).execute().isSuccessful());
        long answered = System.currentTimeMillis();
        assertEquals(200, only("api_all", "IP=10.0.0.1").getInt("status"));
        assertTimed(only("api_all", "IP=10.0.0.1"), sent, answered);
        assertTrue(only("api_all", "IP=10.0.0.1").getJSONObject("extra").has("timing_total"));
        assertTrue(records("api_error", "IP=10.0.0.1").isEmpty());

        // a server that is down: the call is made while gsdk.server points at a closed port
        String serverUrl = System.getProperty("gsdk.server");
        // Binding port 0 yields a free port; once the socket closes nothing listens there, so the
        // connection is refused locally.
        int deadPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        System.setProperty("gsdk.server", "http://127.0.0.1:" + deadPort);
        // The call takes its address when it is created, so gsdk.server is restored right after
        // and later tests still reach the server.
        Call<BaseResponse> call = api.fetchIpInfo("en", "10.0.0.3", 7);
        System.setProperty("gsdk.server", serverUrl);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        sent = System.currentTimeMillis();
        call.enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> c, HttpResponse<BaseResponse> response) {
                fail("answered " + response.code());
            }

            @Override
            public void onFailure(Call<BaseResponse> c, Throwable t) {
                failure.set(t);
            }
        });
        // enqueue answers asynchronously, so the looper runs until onFailure fires.
        waitFor("failure", () -> failure.get() != null);
        answered = System.currentTimeMillis();
        // Matching ":port/" picks out only the record of the call to the closed port.
        JSONObject error = only("api_error", ":" + deadPort + "/");
        assertEquals(1, error.getInt("status"));
        // ex_name must be the exact class of the Throwable delivered to onFailure.
        assertEquals(failure.get().getClass().getName(), error.getJSONObject("extra").getString("ex_name"));
        assertTimed(error, sent, answered);
        assertEquals(1, only("api_all", ":" + deadPort + "/").getInt("status"));
        assertTimed(only("api_all", ":" + deadPort + "/"), sent, answered);
    }

    /** duration is the request's time in ms and send_time when it was sent, both within [sent, answered]. */
    private static void assertTimed(JSONObject record, long sent, long answered) throws Exception {
        // Times are in ms; for example, with sent 1000 and answered 1050, send_time 1010 passes
        // with duration 30 but fails with duration 50.
        long sendTime = record.getLong("send_time");
        long duration = record.getLong("duration");
        assertTrue(record.toString(), sent <= sendTime && duration >= 0 && sendTime + duration <= answered);
    }

    /**
     * Fails unless exactly one record matches, which also catches a request that is reported
     * twice.
     */
    private static JSONObject only(String logType, String urlPart) {
        List<JSONObject> found = records(logType, urlPart);
        assertEquals(logType + " " + urlPart, 1, found.size());
        return found.get(0);
    }

    private static List<JSONObject> records(String logType, String urlPart) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : MonitorAgent.getInstance().getRecords()) {
            if (logType.equals(r.optString("log_type")) && r.optString("url").contains(urlPart)) {
                found.add(r);
            }
        }
        return found;
    }
}
