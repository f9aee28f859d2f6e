/*
 * Exercises the cloud service's fallbacks when the server cannot answer. A failing request yields
 * the addresses of the row stored at init, and a fresh CloudService with nothing in memory reads
 * that row too. Network-change broadcasts trigger at most two retries, and without an opened
 * database the default addresses come back. The steps share one ProtocolManager whose static
 * fields are reset through reflection, and later steps depend on the row and state left by earlier
 * ones.
 */
package sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.cloud.CloudService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.impl.DatabaseService;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.bytedance.ttgame.testsupport.SdkTest;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class CloudFallbackTest extends SdkTest {

    @Test
    public void serverFailingServesTheStoredRowAndANetworkChangeRetriesTwice() throws Exception {
        startGame();
        CloudService cloud = (CloudService) ModuleManager.INSTANCE.getService(ICloudService.class);
        waitFor("cloud row stored after init", cloud::isRequestSuccess);
        // The addresses from the server's default reply at init, expected back from every fallback
        // below.
        String storedUser = server().url() + "/protocol/user.html";
        String storedPolicy = server().url() + "/protocol/privacy.html";

        server().answer(CloudConfigTest.PATH, CloudConfigTest.CLOUD);
        AtomicReference<ProtocolAddressData> got = new AtomicReference<>();
        // The callback variant hands the resolved ProtocolAddressData to got; got is cleared
        // before each later call so the wait sees only the new answer.
        cloud.loadCloudInfo(got::set);
        waitFor("the server's addresses", () -> got.get() != null);
        assertEquals("https://cdn.example/user.html", got.get().userAgreementUrl);
        assertEquals("https://cdn.example/privacy.html", got.get().privacyPolicy);

        // A 500 on the cloud path makes the request fail, so the answer must come from the stored
        // row, not from the reply just received.
        server().fail(CloudConfigTest.PATH, 500);
        got.set(null);
        cloud.loadCloudInfo(got::set);
        waitFor("the stored row's addresses", () -> got.get() != null);
        assertEquals(storedUser, got.get().userAgreementUrl);
        assertEquals(storedPolicy, got.get().privacyPolicy);

        // a fresh start (new manager, nothing in memory) with the server down serves the stored row
        setStatic("instance", null);
        CloudService fresh = new CloudService();
        long before = CloudConfigTest.cloudRequests();
        fresh.loadCloudInfo();
        // Requires both a new request and the stored URL, so the row is shown to be served once
        // the request was attempted; isRequestSuccess stays false because the server never
        // answered.
        waitFor("stored row served", () -> CloudConfigTest.cloudRequests() > before && storedUser.equals(fresh.userProtocolUrl()));
        assertEquals(storedPolicy, fresh.privatePolicyUrl());
        assertFalse(fresh.isRequestSuccess());

        // the network comes back three times: two retries, no more
        setStatic("retryCount", 0);
        long beforeRetries = CloudConfigTest.cloudRequests();
        for (int i = 0; i < 3; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Three broadcasts may raise the count by only two; the further half second of running the
        // looper gives a third retry the chance to appear before the exact count is checked.
        waitFor("two retries", () -> CloudConfigTest.cloudRequests() >= beforeRetries + 2);
        long settle = System.nanoTime() + 500_000_000L;
        waitFor("no third retry", () -> System.nanoTime() > settle);
        assertEquals(beforeRetries + 2, CloudConfigTest.cloudRequests());
        assertFalse(fresh.isRequestSuccess());

        // no database to fall back on (its service never opened): the defaults are answered
        ModuleManager.INSTANCE.registerService(IDatabaseService.class, DatabaseService::new);
        setStatic("instance", null);
        got.set(null);
        new CloudService().loadCloudInfo(got::set);
        waitFor("an answer without a database", () -> got.get() != null);
        // With no row to read, the answer is ProtocolUrls' default for the application context.
        assertEquals(ProtocolUrls.getDefaultProtocolUrl(RuntimeEnvironment.getApplication()), got.get().userAgreementUrl);
    }

    /**
     * Sets a static field of ProtocolManager by name through reflection; a renamed field fails
     * with NoSuchFieldException.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = ProtocolManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
