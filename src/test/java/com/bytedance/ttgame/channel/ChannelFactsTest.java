/*
 * Checks the device and app facts a started Channel reports: ids, channel names, SDK version, the
 * basic parameter map, the network state and a component lookup. It also checks that changing the
 * language updates both the app's configuration and the JVM's default locale, and that the gm
 * patch version is stored in two places.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.testsupport.SdkTest;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import sdk.base.ParamsStore;
import sdk.base.PrivacyFlagStore;

/** Device and app facts; language and gm patch version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ChannelFactsTest extends SdkTest {

    @Test
    public void deviceAndAppFacts() {
        Channel channel = startGame();
        Application app = RuntimeEnvironment.getApplication();
        String did = channel.getDeviceID(app);
        assertFalse(did.isEmpty());
        // The device id must match the one recorded in ExampleApplication's init result, so both
        // paths report the same id.
        assertEquals(ExampleApplication.initResult.did, did);
        assertFalse(channel.getInstallID(app).isEmpty());
        assertEquals("example_op", channel.getChannelOp(app));
        assertEquals("example_channel", channel.getChannel(app));
        assertEquals("2.11.0-dev1", channel.getGSDKVersion());

        Map<String, String> basic = channel.getBasicData(app);
        assertEquals(did, basic.get("device_id"));
        assertEquals("1234", basic.get("aid"));
        assertEquals("example_channel", basic.get("channel"));
        assertEquals("android", basic.get("device_platform"));

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // An active, connected WiFi network is expected to map to net state 1, and a null active
        // network to 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, channel.getCurrentNetState(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, channel.getCurrentNetState(app));

        assertNotNull(channel.getComponent(ICloudService.class));
    }

    @Test
    public void languageAndPatchVersion() {
        Channel channel = startGame();
        Application app = RuntimeEnvironment.getApplication();

        channel.changeLanguage(app, "ja");
        // changeLanguage must change both the resources' first locale and Locale.getDefault;
        // checking only one would miss the other.
        assertEquals("ja", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("ja", Locale.getDefault().getLanguage());

        channel.setGMPatchVersion(app, "1.0.7");
        // The patch version is expected both in PrivacyFlagStore and in the params map that
        // ParamsStore holds, under the same key "gm_patch_version".
        assertEquals("1.0.7", PrivacyFlagStore.getString("gm_patch_version", app));
        assertEquals("1.0.7", ParamsStore.getParams().get("gm_patch_version"));
    }
}
