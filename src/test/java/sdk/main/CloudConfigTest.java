/*
 * Runs the cloud configuration flow end to end against the test GameServer. After startGame, the
 * cloud service has already loaded once from the server's default answer. The test then scripts
 * the reply for the cloud path, reloads, and reads every key back through fetchValue, the URL
 * accessors, the DAO and the raw database column. The server lives for the whole JVM, so its
 * request log also holds requests from earlier tests, and counts are only compared with a reading
 * taken beforehand.
 */
package sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.cloud.CloudService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.testsupport.SdkTest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class CloudConfigTest extends SdkTest {
    /**
     * The request path of the cloud call: server().answer and fail key their scripted replies on
     * it, and cloudRequests matches logged requests that contain it; CloudFallbackTest reuses it.
     */
    static final String PATH = "/gsdk/account/request_cloud";
    /**
     * A code-0 reply with one value per checked key. little_helper is sent as the string "true"
     * but expected back as a boolean, and one_key_conf is a JSON string nested inside the JSON.
     * The later variant is made with String.replace on the two URLs and the logo name, so editing
     * those values here changes that variant too.
     */
    static final String CLOUD = "{\"code\":0,\"message\":\"success\",\"data\":{\"logo_url\":\"https://cdn.example/logo.png\","
            + "\"protocol_url\":\"https://cdn.example/user.html\",\"policy_url\":\"https://cdn.example/privacy.html\","
            + "\"zb_protocol_url\":\"https://cdn.example/zb.html\",\"little_helper\":\"true\",\"display_visitor\":false,"
            + "\"unlimited_visitor_status\":true,\"multi_bind_status\":true,\"game_net_quality_report\":true,"
            + "\"pass_emulator\":true,\"display_visitor_conf\":false,\"gate_type\":2,\"age_limit\":16,\"gate_cd\":30,"
            + "\"protocol_check\":false,\"identity_type\":1,\"hide_login_way\":[3],\"login_list\":[4,5],"
            + "\"one_key_conf\":\"{\\\"key\\\":\\\"k1\\\"}\",\"is_can_unbind\":false,\"bind_limit\":5,"
            + "\"to_resolve_domains\":[\"cdn.example\"]}}";

    /**
     * Counts every logged request to PATH since the server started, across all tests in the JVM,
     * so callers only compare it with an earlier reading.
     */
    static long cloudRequests() {
        return server().requests().stream().filter(r -> r.contains(PATH)).count();
    }

    @Test
    public void loadCloudInfoFetchesStoresAndAnswersEveryKey() {
        startGame();
        ICloudService cloud = ModuleManager.INSTANCE.getService(ICloudService.class);
        // The first load after init answers with the server's default data, whose protocol URL
        // sits under the server's own base URL; waiting here keeps the reload below from racing
        // that first load.
        waitFor("cloud info loaded after init", cloud::isRequestSuccess);
        assertEquals(server().url() + "/protocol/user.html", cloud.userProtocolUrl());

        // The reply is scripted before loadCloudInfo because the reload reads whatever the server
        // answers at request time.
        server().answer(PATH, CLOUD);
        cloud.loadCloudInfo();
        // Waits on logo_url rather than isRequestSuccess, which was already true after the first
        // load and would not show that the new reply had arrived.
        waitFor("new cloud info", () -> "https://cdn.example/logo.png".equals(cloud.fetchValue("logo_url")));
        assertTrue(cloud.isRequestSuccess());
        // Each key is paired with the typed value fetchValue must return: numbers as ints, flags
        // as booleans, arrays as Lists, nested JSON as its string, and an unknown key as the
        // string "0".
        Object[][] expected = {{"gate_type", 2}, {"identity_type", 1}, {"display_visitor", false},
                {"multi_bind_status", true}, {"bind_limit", 5}, {"is_can_unbind", false},
                {"unlimited_visitor_status", true}, {"policy_url", "https://cdn.example/privacy.html"},
                {"protocol_url", "https://cdn.example/user.html"}, {"protocol_check", false},
                {"login_list", Arrays.asList(4, 5)}, {"age_limit", 16}, {"little_helper", true},
                {"display_visitor_conf", false}, {"pass_emulator", true}, {"gate_cd", 30},
                {"one_key_conf", "{\"key\":\"k1\"}"}, {"zb_protocol_url", "https://cdn.example/zb.html"},
                {"to_resolve_domains", Collections.singletonList("cdn.example")},
                {"hide_login_way", Collections.singletonList(3)}, {"game_net_quality_report", true},
                {"no_such_key", "0"}};
        for (Object[] e : expected) {
            // The key serves as the assertion message, so a failure names the key that differs.
            assertEquals((String) e[0], e[1], cloud.fetchValue((String) e[0]));
        }
        assertEquals("https://cdn.example/user.html", cloud.userProtocolUrl());
        assertEquals("https://cdn.example/privacy.html", cloud.privatePolicyUrl());
        assertTrue(((CloudService) cloud).isHideLoginWay(3)); // way 3 is key login
        // Way 4 appears in login_list but not in hide_login_way, so only the hide list decides the
        // answer.
        assertFalse(((CloudService) cloud).isHideLoginWay(4));

        // stored as row 1; the addresses are encrypted at rest
        RequestCloudData row = ModuleManager.INSTANCE.getService(IDatabaseService.class).requestCloudDao().getLastWithThread();
        // The row still has id 1 after the load at init and this reload.
        assertEquals(1, row.id);
        // Through the DAO the URL comes back readable; only the raw column below is checked for
        // its stored form.
        assertEquals("https://cdn.example/user.html", row.protocolUrl);
        assertEquals(Arrays.asList(4, 5), row.loginList);
        Context context = RuntimeEnvironment.getApplication();
        // Opens gsdk.db read-only, around the DAO, so the raw column contents can be inspected.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("gsdk.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT protocolUrl, bindLimit FROM request_cloud WHERE id = ?", new String[]{"1"})) {
            assertTrue(cursor.moveToFirst());
            // The raw protocolUrl must not contain the host, while bindLimit, which is not an
            // address, is read as the plain integer 5.
            assertFalse(cursor.getString(0).contains("cdn.example"));
            assertEquals(5, cursor.getInt(1));
        }

        // empty addresses: the defaults for the context
        server().answer(PATH, CLOUD.replace("https://cdn.example/user.html", "").replace("https://cdn.example/privacy.html", "")
                .replace("logo.png", "logo2.png"));
        cloud.loadCloudInfo();
        waitFor("cloud info without addresses", () -> "https://cdn.example/logo2.png".equals(cloud.fetchValue("logo_url")));
        // An empty URL from the server is answered with ProtocolUrls' default for the context,
        // both by the accessor and by fetchValue.
        assertEquals(ProtocolUrls.getDefaultProtocolUrl(context), cloud.userProtocolUrl());
        assertEquals(ProtocolUrls.getDefaultPolicyUrl(context), cloud.fetchValue("policy_url"));
    }
}
