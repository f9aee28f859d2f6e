/*
 * Runs the example game once under Robolectric. The runner creates ExampleApplication as named in
 * @Config, which builds the Channel and starts init. startGame from SdkTest then returns the
 * Channel, and the run prints the init answer and what the Channel reports for ids, channel, SDK
 * version, basic data, network state and the cloud component.
 */
package com.bytedance.ttgame.example;

import android.content.Context;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.testsupport.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The example game's run (mvn -q test-compile exec:exec@example): starts the game server stand-in and
 * the game under Robolectric, and prints what the SDK answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleGameMain extends SdkTest {
    @Test
    public void run() {
        Channel channel = startGame();
        Context context = RuntimeEnvironment.getApplication();
        // Expects init to have succeeded by now, since initResult is set only by onSuccess.
        System.out.println("init: code " + ExampleApplication.initResult.code
                + ", device id " + ExampleApplication.initResult.did);
        System.out.println("device id: " + channel.getDeviceID(context));
        System.out.println("install id: " + channel.getInstallID(context));
        System.out.println("channel op: " + channel.getChannelOp(context));
        System.out.println("channel: " + channel.getChannel(context));
        System.out.println("sdk version: " + channel.getGSDKVersion());
        System.out.println("basic data: " + channel.getBasicData(context));
        System.out.println("net state: " + channel.getCurrentNetState(context));
        System.out.println("cloud service: " + channel.getComponent(ICloudService.class));
    }
}
