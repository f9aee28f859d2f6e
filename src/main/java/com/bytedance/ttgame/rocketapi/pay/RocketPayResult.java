package com.bytedance.ttgame.rocketapi.pay;

/** The answer of a payment: the product and whether it was paid. */
public class RocketPayResult {
    /**
     * paid tells whether the payment went through; code and message describe it.
     */
    public int code;
    public String message;
    public String productId;
    public boolean paid;
}
