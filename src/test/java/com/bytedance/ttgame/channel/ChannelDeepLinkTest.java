/*
 * Starts the game, waits until the privacy store holds the country "US" and checks the country
 * event logged under the mgame_ prefix. It then launches the example activity with links: one in
 * the game's scheme forwards to the React Native page with its query kept, while a web link starts
 * nothing. Finally onNewIntent routes an invite-bind link from the home activity and ignores a
 * link delivered to a plain Activity.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.react.framework.GReactNativeActivity;
import com.bytedance.ttgame.example.ExampleActivity;
import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.module.loccom.impl.LocationCommon;
import com.bytedance.ttgame.module.rn.smartrouter.InviteBindMgr;
import com.bytedance.ttgame.testsupport.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdk.base.PrivacyFlagStore;

/** Links with the game's scheme (gsdk + app id 1234) open their routes; the home screen reports the country. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ChannelDeepLinkTest extends SdkTest {

    /**
     * setClass pins the intent to ExampleActivity, so the test does not rely on intent filters to
     * resolve the link.
     */
    private static ExampleActivity launch(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(ExampleActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ExampleActivity.class)).setup().get();
    }

    @Test
    public void homeScreenReportsCountryAndLinksOpenTheirRoutes() {
        Channel channel = startGame();
        // The country arrives asynchronously, so the test polls the store instead of reading it
        // once.
        waitFor("country cached", () ->
                "US".equals(PrivacyFlagStore.get(LocationCommon.KEY_COUNTRY, RuntimeEnvironment.getApplication(), "")));
        assertEquals("US", Answers.lastEvent("mgame_" + LocationCommon.EVENT_COUNTRY).optString("country"));

        ExampleActivity home = launch("gsdk1234://rnpage?page=shop");
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(GReactNativeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("shop", opened.getData().getQueryParameter("page"));
        // Only the scheme selects the route: the same path under https starts nothing.
        assertNull(shadowOf(launch("https://example.invalid/rnpage")).getNextStartedActivity());

        channel.onNewIntent(home, new Intent(Intent.ACTION_VIEW, Uri.parse("gsdk1234://bt.InviteBind/InviteBind")));
        assertEquals(InviteBindMgr.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Activity notHome = Robolectric.buildActivity(Activity.class).setup().get();
        channel.onNewIntent(notHome, new Intent(Intent.ACTION_VIEW, Uri.parse("gsdk1234://gmrn")));
        assertNull(shadowOf(notHome).getNextStartedActivity());
    }
}
