package com.bytedance.ttgame.rocketapi.pay;

import java.util.List;

/** The answer of a goods or product query: the products and whether they are paid. */
public class RocketGoods {
    public List<String> productIds;
    /**
     * One flag for the whole list, not one flag per product.
     */
    public boolean paid;
}
