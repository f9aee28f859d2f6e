/*
 * Checks that a payment for a product id ends in a failure result with paid false, delivered both
 * to the pay callback and to the extra pay callback registered beforehand. It also checks that
 * querying that product yields goods whose paid flag is false.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.*;

import android.app.Activity;

import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.testsupport.SdkTest;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ChannelPayTest extends SdkTest {

    @Test
    public void payAndQueryProductsAnswerUnpaid() {
        Channel channel = startGame();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RocketPayInfo info = new RocketPayInfo();
        info.productId = "gems_100";
        // Answers collects the success and failure results of a callback in its success and
        // failure fields, so they can be read after the call.
        Answers<RocketPayResult> extra = new Answers<>();
        channel.registerExtraPayCallback(extra);
        Answers<RocketPayResult> pay = new Answers<>();
        channel.pay(activity, info, pay);
        // These are read right after pay returns, so the failure results must already have been
        // delivered synchronously to both callbacks.
        assertNull(pay.success);
        assertFalse(pay.failure.paid);
        assertFalse(extra.failure.paid);

        // A one-element array lets the anonymous callback store the goods; if onSuccess never
        // runs, products[0] stays null and the final check throws.
        RocketGoods[] products = new RocketGoods[1];
        channel.queryProducts(Collections.singletonList("gems_100"), new IQueryProductsCallback() {
            @Override
            public void onSuccess(RocketGoods goods) {
                products[0] = goods;
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        assertFalse(products[0].paid);
    }
}
