package com.bytedance.ttgame.rocketapi.pay;

/** What the game asks to be paid. */
public class RocketPayInfo {
    /**
     * The only field: the id of the product to be paid.
     */
    public String productId;
}
