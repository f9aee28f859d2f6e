/*
 * Checks that the bridge whitelist is fetched during start, held in WhiteListManager, and stored
 * in PrivacyFlagStore. With the in-memory copy cleared, BridgeService must still report a
 * whitelist and decide safe domains from the stored copy, and the list is put back afterwards.
 */
package com.bytedance.ttgame.module.bridge.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.testsupport.SdkTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdk.base.PrivacyFlagStore;
import sdk.main.WhiteListManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class BridgeServiceTest extends SdkTest {

    /** One test: the start-up fetch happens once per process, and its copy is kept in this test's application. */
    @Test
    public void whitelistIsFetchedKeptReadBackAfterARestartAndDecidesSafeDomains() {
        startGame();
        // The whitelist is set asynchronously after start, so the test polls until it appears.
        waitFor("whitelist", () -> WhiteListManager.whiteList != null);
        assertEquals(Arrays.asList("127.0.0.1", "localhost"), WhiteListManager.whiteList);
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/gsdk/web/whitelist")));
        // The stored copy under "bridge_white_list" must equal the list held in memory.
        assertEquals(WhiteListManager.whiteList,
                PrivacyFlagStore.getStringList("bridge_white_list", RuntimeEnvironment.getApplication()));

        List<String> fetched = WhiteListManager.whiteList;
        WhiteListManager.whiteList = null; // a new process holds nothing in memory
        try {
            // With memory cleared, a true result here shows the stored copy is read back.
            assertTrue(BridgeService.INSTANCE.hasWhiteList());
            assertTrue(BridgeService.INSTANCE.isSafeDomain("http://localhost:8080/a.html"));
            // A subdomain of a listed host is accepted, and a port does not affect the match.
            assertTrue(BridgeService.INSTANCE.isSafeDomain("https://m.localhost/a.html"));
            assertFalse(BridgeService.INSTANCE.isSafeDomain("https://unlisted.example.org/a.html"));
            // A listed name at the start of another host does not count; only the end of the host
            // is matched.
            assertFalse(BridgeService.INSTANCE.isSafeDomain("https://localhost.example.org/a.html"));
            // Dots in a listed address are matched literally, so other characters in their place
            // are rejected.
            assertFalse(BridgeService.INSTANCE.isSafeDomain("http://127a0b0c1/a.html"));
        } finally {
            // Restored in finally, so later code sees the fetched list even if an assertion fails.
            WhiteListManager.whiteList = fetched;
        }
    }
}
