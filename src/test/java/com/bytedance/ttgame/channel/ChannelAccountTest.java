/*
 * One test walks an account through a session: after startGame it logs in, checks that the user's
 * open id, token and id are mirrored into the channel, the game config and the secure module,
 * creates a succession code, logs out, and logs in again with that code to reach the same user.
 * Answers keeps each callback's result, and the test reads it right after each call.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.*;

import android.app.Activity;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.module.secure.impl.SecureCommon;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.testsupport.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Account calls through the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ChannelAccountTest extends SdkTest {

    @Test
    public void loginLogoutAndSuccessionCode() {
        Channel channel = startGame();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answers<UserInfoResult> login = new Answers<>();
        channel.login(activity, login);
        // The answer is read straight after the call, so login must have called back before
        // returning; a null user fails at the next assertions.
        UserInfoResult user = login.success;
        assertTrue(channel.isLogin());
        assertEquals(user.sdkOpenId, channel.getSdkOpenId(activity));
        assertEquals(user.accessToken, GameSdkConfig.getAccessToken());
        assertEquals(String.valueOf(user.userId), GameSdkConfig.getUniqueId());
        assertEquals(String.valueOf(user.userId), SecureCommon.getUserInfoContext().getUserId());
        assertEquals(user.userId, channel.getLatestUserInfoSync().userId);

        Answers<SuccessionCodeResult> code = new Answers<>();
        // The code is made while still logged in, and its answer is used only after logout.
        channel.createSuccessionCode(channel.getDeviceID(activity), code);
        channel.logout(activity, new Answers<>());
        assertFalse(channel.isLogin());
        // Logout clears the unique id to an empty string, not to null.
        assertEquals("", GameSdkConfig.getUniqueId());

        SuccessionCodeInfo info = new SuccessionCodeInfo();
        info.successionCode = code.success.successionCode;
        Answers<UserInfoResult> moved = new Answers<>();
        channel.loginNoUIWithSuccessionCode(activity, info, moved);
        assertEquals(user.userId, moved.success.userId);
    }
}
