package com.bytedance.ttgame.rocketapi.pay;

import java.util.List;

/** The products a goods query asks about. */
public class QueryGoodsParams {
    /**
     * Ids of the products whose goods the query returns.
     */
    public List<String> productIds;
}
